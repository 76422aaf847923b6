/*
 * Robolectric tests of the school tab inside RooTabActivity. After a parent signs in, the tab must
 * show battery in the subtitle, today's attendance, an unread badge, banners and a single class
 * chat, and each entry must start its own screen. The second test makes other children current to
 * reach the empty and failed attendance texts. It then calls SchoolFragment.onGetUnReadMessage
 * directly to check the badge cap and hiding.
 */
package com.quadalix.studentcard.activities.school;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.google.gson.Gson;
import com.quadalix.studentcard.AppHost;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.SignIn;
import com.quadalix.studentcard.activities.RooTabActivity;
import com.quadalix.studentcard.activities.school.course.CouserActivity;
import com.quadalix.studentcard.activities.school.homework.HomeworkActivity;
import com.quadalix.studentcard.activities.school.leave.LeaveActivity;
import com.quadalix.studentcard.activities.school.notification.NotificationActivity;
import com.quadalix.studentcard.activities.school.school.SchoolActivity;
import com.quadalix.studentcard.activities.school.school.SchoolNewsActivity;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.UnReadMessageResponse;
import com.quadalix.studentcard.modes.UserModel;
import com.quadalix.studentcard.utils.NetworkHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolTabTest {
    @Test
    public void schoolTabShowsBannersBadgeBatteryAttendanceEntriesAndClassChat() throws Exception {
        SignIn.parent();
        // blockingFirst waits for the first response of the unread call; its total becomes the
        // expected badge text, so no count is hard-coded.
        int unread = NetworkHelp.getProxy(UserModel.class).unReadMessage().blockingFirst().getData().getTotal();
        RooTabActivity root = Robolectric.buildActivity(RooTabActivity.class).setup().get();
        TextView attendance = root.findViewById(R.id.school_attendance);
        BGABadgeTextView entry = root.findViewById(R.id.school_notification);
        // Waits for subtitle, attendance, badge and banner together, so that no assert below reads
        // a view that is still empty.
        AppHost.waitUntil(() -> root.getSubTitleView().length() > 0 && attendance.length() > 0 && entry.isShowBadge()
                && ((ViewGroup) root.findViewById(R.id.school_banner)).getChildCount() > 0);
        assertEquals("电量:78%", root.getSubTitleView().getText().toString());
        assertEquals("今日考勤: 入校 07:52 离校 16:35", attendance.getText().toString());
        // The fragment keeps the last unread response in a static field, which the test reads
        // directly.
        assertEquals(unread, SchoolFragment.mUnReadMessageResponse.getTotal());
        assertEquals(unread + "", entry.getBadgeViewHelper().getBadgeText());
        String texts = AppHost.texts(root.findViewById(R.id.school_chats));
        // indexOf equal to lastIndexOf means the class name appears exactly once, which rules out
        // a duplicated chat row.
        assertTrue(texts, texts.contains("三年级二班") && texts.indexOf("三年级二班") == texts.lastIndexOf("三年级二班"));

        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.school_banner)).getChildAt(0)).getChildAt(1).performClick();
        Intent news = shadowOf(root).getNextStartedActivity();
        assertEquals(SchoolNewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("家长开放日", news.getStringExtra("title"));
        // Paired arrays: entry i must start screen i. Each click's intent is taken in turn, so a
        // click that starts nothing fails with a null intent.
        int[] entries = {R.id.school_notification, R.id.school_homework, R.id.school_leave, R.id.school_course, R.id.school_about};
        Class<?>[] screens = {NotificationActivity.class, HomeworkActivity.class, LeaveActivity.class, CouserActivity.class, SchoolActivity.class};
        for (int i = 0; i < 5; i++) {
            root.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Sets the child before building a fresh root, so that screen loads attendance for that child;
     * returns the text once it is non-empty.
     */
    private static String attendance(ChildResponse child) {
        ChildResponse.setCurrent(RuntimeEnvironment.getApplication(), child);
        RooTabActivity root = Robolectric.buildActivity(RooTabActivity.class).setup().get();
        TextView text = root.findViewById(R.id.school_attendance);
        AppHost.waitUntil(() -> text.length() > 0);
        return text.getText().toString();
    }

    @Test
    public void attendanceEmptyOrFailedAndBadgeCapsAt99HiddenAt0() throws Exception {
        ChildResponse first = SignIn.parent();
        // Child index 1 of the signed-in parent is expected to have no record today.
        assertEquals("今日考勤: 暂无记录", attendance(ChildResponse.getInstance(RuntimeEnvironment.getApplication()).get(1)));
        // Replacing the quoted value "2001" with "0" in the first child's JSON gives a child whose
        // attendance request is expected to fail.
        String json = new Gson().toJson(first).replace("\"2001\"", "\"0\"");
        assertEquals("考勤获取失败", attendance(new Gson().fromJson(json, ChildResponse.class)));
        RooTabActivity root = Robolectric.buildActivity(RooTabActivity.class).setup().get();
        BGABadgeTextView entry = root.findViewById(R.id.school_notification);
        AppHost.waitUntil(entry::isShowBadge);
        // The school fragment is taken as the first fragment in the root's manager.
        SchoolFragment school = (SchoolFragment) root.getSupportFragmentManager().getFragments().get(0);
        // A total of 150 is shown as "99"; a default-constructed response must hide the badge.
        school.onGetUnReadMessage(true, new Gson().fromJson("{\"total\":150}", UnReadMessageResponse.class));
        assertEquals("99", entry.getBadgeViewHelper().getBadgeText());
        school.onGetUnReadMessage(true, new UnReadMessageResponse());
        assertFalse(entry.isShowBadge());
    }
}
