/*
 * Exercises the login screen. A good sign-in stores the token, the user and the children, and
 * registers the push alias and tags. It logs the chat token and opens the child picker, or opens
 * the tabs when a child is already current. A wrong password or a parent without children gets a
 * toast and starts nothing. A saved login refills the form after the splash and signs in again.
 */
package com.quadalix.studentcard;

import android.content.Intent;
import android.widget.EditText;

import com.quadalix.studentcard.activities.RooTabActivity;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.LoginUserResponse;
import com.quadalix.studentcard.utils.NetworkHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Both task flags together; the check masks the intent's flags with this value so that any
     * extra flags do not fail it.
     */
    private static final int NEW_CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Test
    public void signInSavesParentAndOpensSelectChildOrTabs() throws Exception {
        // Cleared first, so the assertNotNull below proves this sign-in set the token, not an
        // earlier one.
        NetworkHelp.token = null;
        MainActivity main = SignIn.as("13800000001", "123456");
        assertEquals(SelectChild.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(NetworkHelp.token);
        LoginUserResponse user = LoginUserResponse.getInstance(main);
        assertEquals("张妈妈", user.getNick_name());
        assertEquals("123456", user.getPassword());
        assertEquals(2, ChildResponse.getInstance(main).size());
        // The chat token is checked through the exact message logged under the UserPresenter tag.
        assertTrue(ShadowLog.getLogsForTag("UserPresenter").stream().anyMatch(l -> l.msg.equals("--onSuccessimtoken-p1001")));
        assertEquals("13800000001", JPushInterface.alias);
        assertEquals(new HashSet<>(Arrays.asList("school_101", "class_301")), JPushInterface.tags);
        // Once the login answer is handled, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With a current child saved, the next sign-in skips the picker and opens the tabs in a
        // cleared task.
        ChildResponse.setCurrent(main, ChildResponse.getInstance(main).get(1));
        main = SignIn.as("13800000001", "123456");
        Intent tabs = shadowOf(main).getNextStartedActivity();
        assertEquals(RooTabActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals(NEW_CLEAR, tabs.getFlags() & NEW_CLEAR);
    }

    @Test
    public void wrongPasswordAndParentWithoutChildrenAreRefused() throws Exception {
        MainActivity main = SignIn.as("13800000001", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Reset so that the next toast check reads the second refusal, not the wrong-password
        // toast.
        ShadowToast.reset();
        main = SignIn.as("13800000002", "123456");
        assertEquals("没有孩子,不允许登入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedSignInSignsInAfterSplash() throws Exception {
        SignIn.as("13800000001", "123456");
        NetworkHelp.token = null;
        // a screen left during the splash signs nobody in
        MainActivity left = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        AppHost.run(3000);
        assertEquals("", ((EditText) left.findViewById(R.id.mobile)).getText().toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(2000);
        assertEquals("13800000001", ((EditText) main.findViewById(R.id.mobile)).getText().toString());
        assertEquals("123456", ((EditText) main.findViewById(R.id.password)).getText().toString());
        AppHost.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SelectChild.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(NetworkHelp.token);
    }
}
