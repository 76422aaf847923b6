/*
 * Robolectric tests that sign in as a parent, start each school screen (homework, leave,
 * timetable, school news) and check what its list or grid shows. Each test calls SignIn.parent()
 * before building the activity. It then waits for a view or row count to reach an expected value
 * before reading any text, because the content is not yet there when setup() returns. Text is read
 * through AppHost.texts and compared with fixed strings, so any change to the signed-in parent's
 * data changes what the tests expect.
 */
package com.quadalix.studentcard.activities.school;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.quadalix.studentcard.AppHost;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.SignIn;
import com.quadalix.studentcard.activities.school.course.CouserActivity;
import com.quadalix.studentcard.activities.school.homework.HomeworkActivity;
import com.quadalix.studentcard.activities.school.leave.LeaveActivity;
import com.quadalix.studentcard.activities.school.school.SchoolActivity;
import com.quadalix.studentcard.activities.school.school.SchoolNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolScreensTest {
    /**
     * Counts rows through the adapter rather than the child views, so rows that are not laid out
     * still count; a view with no adapter yet throws a NullPointerException here.
     */
    private static int rows(Activity a, int list) {
        return ((AdapterView<?>) a.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void homeworkShowsTodayAndMovesDayByDay() throws Exception {
        SignIn.parent();
        HomeworkActivity h = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        TextView date = h.findViewById(R.id.homework_date);
        // The date label starts on today in ISO form (LocalDate.toString, e.g. 2025-03-18); three
        // rows are expected for today.
        AppHost.waitUntil(() -> rows(h, R.id.homework_list) == 3);
        assertEquals(LocalDate.now().toString(), date.getText().toString());
        assertTrue(AppHost.texts(h.findViewById(R.id.homework_list)).startsWith("语文\n抄写第八课生字，每个三遍。\n数学\n"));
        // The expected counts 3, 2, 3 and 0 for today, yesterday, today and tomorrow show that
        // each click reloads the list for the new date.
        h.findViewById(R.id.homework_pre).performClick();
        AppHost.waitUntil(() -> rows(h, R.id.homework_list) == 2);
        assertEquals(LocalDate.now().minusDays(1).toString(), date.getText().toString());
        h.findViewById(R.id.homework_next).performClick();
        AppHost.waitUntil(() -> rows(h, R.id.homework_list) == 3);
        assertEquals(LocalDate.now().toString(), date.getText().toString());
        // Next is not stopped at today: it moves on to tomorrow, which has no homework, so this
        // wait is for an empty list.
        h.findViewById(R.id.homework_next).performClick();
        AppHost.waitUntil(() -> rows(h, R.id.homework_list) == 0);
        assertEquals(LocalDate.now().plusDays(1).toString(), date.getText().toString());
    }

    @Test
    public void leaveListsTenThenLoadsMore() throws Exception {
        SignIn.parent();
        LeaveActivity l = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        // The first page holds ten entries; beginLoadingMore asks for the next page, which brings
        // the total to twelve.
        AppHost.waitUntil(() -> rows(l, R.id.leave_list) == 10);
        assertTrue(AppHost.texts(l.findViewById(R.id.leave_list)).startsWith("感冒发烧\n2025-03-18 08:00-2025-03-19 17:00\n"));
        ((BGARefreshLayout) l.findViewById(R.id.rl_modulename_refresh)).beginLoadingMore();
        AppHost.waitUntil(() -> rows(l, R.id.leave_list) == 12);
        AppHost.run(50);
        // Checked with contains because the older entry is appended after the first ten rows.
        assertTrue(AppHost.texts(l.findViewById(R.id.leave_list)).contains("发烧\n2024-09-16 08:00-2024-09-17 17:00\n"));
    }

    /**
     * Puts a cell on one line: trimmed, with inner newlines turned into spaces, so a cell holding
     * a course and its time reads "语文 08:00-08:40".
     */
    private static String cell(ViewGroup grid, int i) {
        return AppHost.texts(grid.getChildAt(i)).trim().replace('\n', ' ');
    }

    /**
     * Throws ClassCastException if the cell's background is not a plain ColorDrawable.
     */
    private static int colour(ViewGroup grid, int i) {
        return ((ColorDrawable) grid.getChildAt(i).getBackground()).getColor();
    }

    @Test
    public void timetableShowsWeekdaysSlotsLunchAndCourseColours() throws Exception {
        SignIn.parent();
        CouserActivity c = Robolectric.buildActivity(CouserActivity.class).setup().get();
        ViewGroup grid = c.findViewById(R.id.course_grid);
        // Fifty cells, five per row: indices 0-4 are weekday headers, 5 is Monday's first slot,
        // 25-29 the lunch row and 30 the first afternoon slot.
        AppHost.waitUntil(() -> grid.getChildCount() == 50);
        assertEquals("一 二 三 四 五", cell(grid, 0) + " " + cell(grid, 1) + " " + cell(grid, 2) + " " + cell(grid, 3) + " " + cell(grid, 4));
        assertEquals("语文 08:00-08:40", cell(grid, 5));
        assertEquals("午 休", cell(grid, 26) + " " + cell(grid, 28));
        assertEquals("美术 13:30-14:10", cell(grid, 30));
        // Cells 5 and 11 must share a colour while 5 and 6 differ, which matches one colour per
        // course.
        assertEquals(colour(grid, 5), colour(grid, 11));
        assertNotEquals(colour(grid, 5), colour(grid, 6));
    }

    @Test
    public void schoolNewsListAndBannerOpenTheItem() throws Exception {
        SignIn.parent();
        SchoolActivity s = Robolectric.buildActivity(SchoolActivity.class).setup().get();
        ListView list = s.findViewById(R.id.aboutschool_list);
        // For a ListView, getChildCount counts laid-out item views, so 4 means all four items are
        // on screen.
        AppHost.waitUntil(() -> list.getChildCount() == 4);
        assertEquals("阳光小学春季运动会\n我校获评市级文明校园\n图书馆开放时间调整\n食堂新菜单\n", AppHost.texts(list));
        // The banner's first child holds one view per image; clicking child 1 starts an intent
        // carrying the second item's title.
        ViewGroup banner = (ViewGroup) ((ViewGroup) s.findViewById(R.id.aboutschool_banner)).getChildAt(0);
        assertEquals(2, banner.getChildCount());
        banner.getChildAt(1).performClick();
        assertEquals("我校获评市级文明校园", shadowOf(s).getNextStartedActivity().getStringExtra("title"));
        // Position 2 opens the third item; that intent is then used to build SchoolNewsActivity so
        // its shown text can be checked.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent item = shadowOf(s).getNextStartedActivity();
        assertEquals(SchoolNewsActivity.class.getName(), item.getComponent().getClassName());
        String shown = AppHost.texts(Robolectric.buildActivity(SchoolNewsActivity.class, item).setup().get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("图书馆开放时间调整\n") && shown.contains("自3月起图书馆每天下午4点至5点向学生开放。"));
    }
}
