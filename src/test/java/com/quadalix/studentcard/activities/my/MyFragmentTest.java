/*
 * Walks the 我的 page. It shows the parent's nickname, phone and avatar. A picked image is uploaded,
 * and the new avatar URL survives a fresh sign-in. The white list refuses an empty number, then
 * adds and removes a number on the server. The switch button opens the child picker.
 */
package com.quadalix.studentcard.activities.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalix.studentcard.AppHost;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.SelectChild;
import com.quadalix.studentcard.SignIn;
import com.quadalix.studentcard.activities.RooTabActivity;
import com.quadalix.studentcard.beans.response.LoginUserResponse;
import com.quadalix.studentcard.modes.UserModel;
import com.quadalix.studentcard.utils.NetworkHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    @Test
    public void showsParentUploadsAvatarEditsWhiteListSwitchesChild() throws Exception {
        String device = SignIn.parent().getDevice_id();
        RooTabActivity tabs = Robolectric.buildActivity(RooTabActivity.class).setup().get();
        View my = me(tabs);
        String texts = AppHost.texts(my);
        assertTrue(texts, texts.startsWith("张妈妈\n13800000001\n"));
        String old = LoginUserResponse.getInstance(tabs).getAvatar();
        // The avatar check reads the loaded URI from the text form of the avatar view's
        // controller.
        assertTrue(shows(my, old));

        my.findViewById(R.id.my_avatar).performClick();
        // The pick is an ACTION_GET_CONTENT started for a result. It is answered with a content
        // URI whose input stream is registered first, so the app reads exactly these bytes.
        ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        byte[] image = "new avatar".getBytes();
        Uri uri = Uri.parse("content://media/picked/1");
        shadowOf(tabs.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppHost.waitUntil(() -> !old.equals(LoginUserResponse.getInstance(tabs).getAvatar()));
        String url = LoginUserResponse.getInstance(tabs).getAvatar();
        assertTrue(shows(my, url));
        // The bytes served at the new avatar URL must equal the picked image.
        assertArrayEquals(image, new URL(url).openStream().readAllBytes());
        // After signing in again, newly built tabs must show the new URL too.
        SignIn.parent();
        assertTrue(shows(me(Robolectric.buildActivity(RooTabActivity.class).setup().get()), url));

        ListView list = my.findViewById(R.id.my_white_list);
        // The expected list is whatever the server already holds for this device, so the test
        // works with any existing entries.
        List<String> kept = white(device);
        AppHost.waitUntil(() -> list.getCount() == kept.size());
        my.findViewById(R.id.my_white_add).performClick();
        // With the number field empty, tapping add gives the 号码不能为空 toast.
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) my.findViewById(R.id.my_white_number)).setText("13600000009");
        my.findViewById(R.id.my_white_add).performClick();
        AppHost.waitUntil(() -> list.getCount() == kept.size() + 1);
        AppHost.run(50);
        assertTrue(AppHost.texts(list).endsWith("13600000009\n"));
        assertEquals("13600000009", white(device).get(kept.size()));
        // Index kept.size() is the newly added number. The view argument is null and only the
        // position is used to pick the row to remove.
        list.performItemClick(null, kept.size(), 0);
        AppHost.waitUntil(() -> list.getCount() == kept.size());
        assertEquals(kept, white(device));

        my.findViewById(R.id.my_switch).performClick();
        assertEquals(SelectChild.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean shows(View my, String url) {
        // Matches "uri=<url>," so that a URL which is only a prefix of the shown one does not
        // match.
        return String.valueOf(((SimpleDraweeView) my.findViewById(R.id.my_avatar)).getController()).contains("uri=" + url + ",");
    }

    private static List<String> white(String device) {
        return NetworkHelp.createModel(UserModel.class).getWhite(device).blockingFirst().getData().getWhite_list();
    }

    private static View me(RooTabActivity tabs) {
        ((android.view.ViewGroup) tabs.findViewById(R.id.tabbar)).getChildAt(3).performClick();
        AppHost.run(10);
        // Finds the MyFragment among the attached fragments; get() throws if tapping tab 3 did not
        // attach one.
        return tabs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFragment).findFirst().get().getView();
    }
}
