/*
 * Checks notifications. The school tab's entry badge shows the server's unread total, and the
 * notification screen shows system, school and class badges with pages of ten rows. Tapping an
 * unread row lowers the system badge, clears the row's badge, opens the detail and marks it read
 * on the server. Badges cap at 99 and are hidden at 0.
 */
package com.quadalix.studentcard.activities.school;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;
import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;
import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.quadalix.studentcard.AppHost;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.SignIn;
import com.quadalix.studentcard.activities.RooTabActivity;
import com.quadalix.studentcard.activities.school.notification.NotificationActivity;
import com.quadalix.studentcard.activities.school.notification.NotificationInfoActivity;
import com.quadalix.studentcard.beans.requestparams.ReadNotificationParams;
import com.quadalix.studentcard.beans.response.UnReadMessageResponse;
import com.quadalix.studentcard.modes.UserModel;
import com.quadalix.studentcard.utils.NetworkHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Reads the unread counts straight from the server through the proxy and blocks until they
     * arrive.
     */
    private static UnReadMessageResponse unread() {
        return NetworkHelp.getProxy(UserModel.class).unReadMessage().blockingFirst().getData();
    }

    /**
     * Returns an empty string when the badge is hidden.
     */
    private static String badge(Activity a, int id) {
        BGABadgeRadioButton b = a.findViewById(id);
        return b.isShowBadge() ? b.getBadgeViewHelper().getBadgeText() : "";
    }

    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.notification_list)).getAdapter().getCount();
    }

    @Test
    public void categoriesPagesBadgesAndTapMarksReadAndOpensDetail() throws Exception {
        SignIn.parent();
        ReadNotificationParams unreadAgain = new ReadNotificationParams();
        // Setting has_read to "False" for notification 1012 makes it unread again before the
        // counts are read.
        unreadAgain.setHas_read("False");
        NetworkHelp.getProxy(UserModel.class).readNotification("1012", unreadAgain).blockingFirst();
        UnReadMessageResponse before = unread();
        ActivityController<RooTabActivity> tabs = Robolectric.buildActivity(RooTabActivity.class).setup();
        BGABadgeTextView entry = tabs.get().findViewById(R.id.school_notification);
        AppHost.waitUntil(() -> (before.getTotal() + "").equals(entry.getBadgeViewHelper().getBadgeText()));
        entry.performClick();
        NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class, shadowOf(tabs.get()).getNextStartedActivity()).setup().get();
        AppHost.waitUntil(() -> rows(n) == 10);
        assertEquals(before.getSystem() + "", badge(n, R.id.notification_system));
        assertEquals(before.getSchool() + "", badge(n, R.id.notification_school));
        assertEquals(before.getClazz() + "", badge(n, R.id.notification_class));

        ListView list = n.findViewById(R.id.notification_list);
        BGABadgeRelativeLayout row = list.getChildAt(0).findViewById(R.id.notification_container);
        assertTrue(row.isShowBadge());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The system badge drops by one as soon as the click is handled.
        assertEquals(before.getSystem() - 1 + "", badge(n, R.id.notification_system));
        AppHost.run(50);
        assertFalse(((BGABadgeRelativeLayout) list.getChildAt(0).findViewById(R.id.notification_container)).isShowBadge());
        Intent info = shadowOf(n).getNextStartedActivity();
        String shown = AppHost.texts(Robolectric.buildActivity(NotificationInfoActivity.class, info).setup().get().getWindow().getDecorView());
        assertEquals("返回\n通知详情\n校云开新版本上线\n2025/03/20\n校云开\n新版本优化了定位速度和电量显示，欢迎体验。\n", shown);
        // The server's system count must drop by one as well. Pausing and resuming the tabs then
        // makes the entry badge show the total minus one.
        AppHost.waitUntil(() -> unread().getSystem() == before.getSystem() - 1);
        tabs.pause().resume();
        AppHost.waitUntil(() -> (before.getTotal() - 1 + "").equals(entry.getBadgeViewHelper().getBadgeText()));
        BGARefreshLayout refresh = n.findViewById(R.id.rl_modulename_refresh);
        refresh.beginLoadingMore();
        // Loading more takes the system list from 10 to 12 rows, and the school and class
        // categories hold 3 and 2 rows.
        AppHost.waitUntil(() -> rows(n) == 12 && !refresh.isLoadingMore());
        n.findViewById(R.id.notification_school).performClick();
        AppHost.waitUntil(() -> rows(n) == 3);
        n.findViewById(R.id.notification_class).performClick();
        AppHost.waitUntil(() -> rows(n) == 2);
    }

    @Test
    public void badgesCapAt99HideAt0AndReadTapKeepsCounts() throws Exception {
        SignIn.parent();
        // The screen's badges are taken from this shared static. In this data 150 is shown as 99,
        // 0 hides the badge, and 42 is shown as it is.
        SchoolFragment.mUnReadMessageResponse = new Gson().fromJson("{\"system\":150,\"school\":0,\"class\":42}", UnReadMessageResponse.class);
        NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        AppHost.waitUntil(() -> rows(n) == 10);
        assertEquals("99", badge(n, R.id.notification_system));
        assertEquals("", badge(n, R.id.notification_school));
        assertEquals("42", badge(n, R.id.notification_class));
        ListView list = n.findViewById(R.id.notification_list);
        // Tapping row 5 must leave the shared system count at 150.
        list.performItemClick(list.getChildAt(5), 5, 5);
        assertEquals(150, SchoolFragment.mUnReadMessageResponse.getSystem());
    }
}
