/*
 * Drives the four-tab root screen for a signed-in parent. The tab bar lists four labels, and both
 * tab clicks and pager page changes set the toolbar title. Back asks for confirmation before the
 * activity finishes.
 */
package com.quadalix.studentcard;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalix.studentcard.activities.RooTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RooTabActivityTest {
    @Test
    public void fourTabsTitlesAndBackAsks() throws Exception {
        // SignIn.parent makes the first child current, so the title on page 0 is that child's name
        // rather than the tab's label.
        SignIn.parent();
        RooTabActivity tabs = Robolectric.buildActivity(RooTabActivity.class).setup().get();
        ViewGroup bar = tabs.findViewById(R.id.tabbar);
        ViewPager vp = tabs.findViewById(R.id.vp);
        TextView title = tabs.findViewById(R.id.toolbar_title);
        assertEquals("学校\n地图\n通讯录\n我的\n", AppHost.texts(bar));
        assertEquals("张小明", title.getText().toString());

        bar.getChildAt(2).performClick();
        assertEquals(2, vp.getCurrentItem());
        assertEquals("通讯录", title.getText().toString());
        // Setting the pager directly, without the bar, shows the title follows the page as well.
        // Page 1's title is not its tab label.
        vp.setCurrentItem(1);
        assertEquals("定位", title.getText().toString());
        bar.getChildAt(3).performClick();
        assertEquals("我的", title.getText().toString());
        vp.setCurrentItem(0);
        assertEquals("张小明", title.getText().toString());

        tabs.onBackPressed();
        AppHost.run(10);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains("确定退出"));
        // The negative button only closes the dialog and the activity keeps running. A second back
        // press answered with the positive button is what finishes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.run(10);
        assertFalse(ask.isShowing());
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(10);
        assertTrue(tabs.isFinishing());
    }
}
