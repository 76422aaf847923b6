/*
 * Checks the child picker. One saved child is removed after sign-in, and the picker refreshes the
 * list back to two from the server. Tapping a row then saves that child as current and starts the
 * tabs as a fresh task.
 */
package com.quadalix.studentcard;

import android.content.Intent;
import android.widget.ListView;

import com.quadalix.studentcard.activities.RooTabActivity;
import com.quadalix.studentcard.beans.response.ChildResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectChildTest {
    @Test
    public void listsChildrenRefreshedAndTapOpensTabs() throws Exception {
        MainActivity main = SignIn.as("13800000001", "123456");
        ArrayList<ChildResponse> saved = ChildResponse.getInstance(main);
        // Removing the second saved child makes the refresh observable: a picker that read only
        // the saved list would show one row, not two.
        saved.remove(1);
        ChildResponse.setInstance(main, saved);
        SelectChild select = Robolectric.buildActivity(SelectChild.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = select.findViewById(R.id.child_list);
        AppHost.waitUntil(() -> list.getCount() == 2);
        AppHost.run(100);
        assertEquals("张小明\n张小红\n", AppHost.texts(list));
        assertEquals(2, ChildResponse.getInstance(select).size());

        // Position 1 is the second child. NEW_TASK together with CLEAR_TASK starts the tabs in a
        // cleared task, so back does not return to the picker.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("张小红", ChildResponse.getCurrent(select).getName());
        Intent tabs = shadowOf(select).getNextStartedActivity();
        assertEquals(RooTabActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tabs.getFlags());
    }
}
