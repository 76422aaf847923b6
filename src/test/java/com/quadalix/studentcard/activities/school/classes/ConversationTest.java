/*
 * Robolectric tests of ConversationActivity opened from a conversation URI, and of the group and
 * private info screens its toolbar menu starts. The helpers build the activity from an ACTION_VIEW
 * intent whose path ends in the conversation type and whose query carries targetId and title. They
 * click the menu to capture the started intent, then rebuild info screens from that intent. A
 * switch can then be flipped on one instance and read back on a new one. The last test checks the
 * name shown by the conversation fragment's view.
 */
package com.quadalix.studentcard.activities.school.classes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadalix.studentcard.AppHost;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.SignIn;
import com.quadalix.studentcard.activities.school.classes.info.GroupInfoActivity;
import com.quadalix.studentcard.activities.school.classes.info.InfoActivity;
import com.quadalix.studentcard.beans.response.ChildResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    /**
     * Every test starts signed in as a parent; the group test then edits the stored children.
     */
    @Before
    public void signIn() throws Exception {
        SignIn.parent();
    }

    private static ConversationActivity open(String type, String targetId, String title) {
        Uri uri = Uri.parse("rong://com.quadalix.studentcard/conversation/" + type).buildUpon()
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        return Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    }

    /**
     * Checks that the toolbar shows the URI's title, then returns the intent the menu click
     * started (null if there is none).
     */
    private static Intent menu(String type, String targetId, String title) {
        ConversationActivity conversation = open(type, targetId, title);
        assertEquals(title, ((TextView) conversation.findViewById(R.id.toolbar_title)).getText().toString());
        conversation.findViewById(R.id.toolbar_menu).performClick();
        return shadowOf(conversation).getNextStartedActivity();
    }

    /**
     * Each call builds a new activity from the same intent, and AppHost.run(50) runs before the
     * activity is returned so its rows can be read.
     */
    private static <T extends Activity> T info(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.run(50);
        return activity;
    }

    /**
     * Returns null when fewer rows than position + 1 are laid out.
     */
    private static View row(Activity activity, int list, int position) {
        return ((ViewGroup) activity.findViewById(list)).getChildAt(position);
    }

    /** Flips the row's switch, checks the toast, and returns the state shown by a new screen. */
    private static <T extends Activity> void flipKept(Class<T> type, Intent intent, int list, int position) {
        // The second screen is a new activity, so equal states show the switch state was stored
        // outside the view, not only toggled on screen.
        Switch before = row(info(type, intent), list, position).findViewById(R.id.item_info_switch);
        before.performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        Switch after = row(info(type, intent), list, position).findViewById(R.id.item_info_switch);
        assertEquals(before.isChecked(), after.isChecked());
        // Flipping on the second screen and reading a third checks that the stored state changes
        // back too, not just that it is kept once.
        after.performClick();
        assertNotEquals(before.isChecked(), row(info(type, intent), list, position).<Switch>findViewById(R.id.item_info_switch).isChecked());
    }

    @Test
    public void titleFromUriMenuOpensGroupOrPrivateInfo() {
        // The menu intent uses the lower-case extra key "targetid", while the URI query uses
        // "targetId".
        Intent group = menu("group", "group301", "三年级二班");
        assertEquals(GroupInfoActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("三年级二班", group.getStringExtra("title"));
        assertEquals("group301", group.getStringExtra("targetid"));
        Intent user = menu("private", "t1001", "王老师");
        assertEquals(InfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("王老师", user.getStringExtra("title"));
        assertEquals("t1001", user.getStringExtra("targetid"));
    }

    @Test
    public void groupInfoShowsMembersKeepsMuteAndClears() {
        // the current child is in another class than the group opened
        Gson gson = new Gson();
        ArrayList<ChildResponse> children = ChildResponse.getInstance(RuntimeEnvironment.getApplication());
        // The edited copy replaces child 1 in the stored list and is also made current, so both
        // stores agree.
        children.set(1, gson.fromJson(gson.toJson(children.get(1)).replace("301", "302"), ChildResponse.class));
        ChildResponse.setInstance(RuntimeEnvironment.getApplication(), children);
        ChildResponse.setCurrent(RuntimeEnvironment.getApplication(), children.get(1));
        Intent intent = menu("group", "group301", "三年级二班");
        GroupInfoActivity info = info(GroupInfoActivity.class, intent);
        ViewGroup grid = info.findViewById(R.id.groupinfo_gridview);
        // Four members are expected; their names go into a TreeSet because grid order is not
        // checked.
        AppHost.waitUntil(() -> grid.getChildCount() == 4);
        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < 4; i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_groupinfo_name)).getText().toString());
        }
        assertEquals(new TreeSet<>(Arrays.asList("王老师", "李老师", "陈爸爸", "赵妈妈")), names);
        assertEquals("群名称\n三年级二班", AppHost.texts(row(info, R.id.groupinfo_listview, 0)).trim());
        assertEquals("群消息免扰", AppHost.texts(row(info, R.id.groupinfo_listview, 1)).trim());

        // Row 1 is the mute switch.
        flipKept(GroupInfoActivity.class, intent, R.id.groupinfo_listview, 1);

        ListView settings = info.findViewById(R.id.groupinfo_listview);
        // Reset first, so the next assert passes only on a toast from clicking row 2.
        ShadowToast.reset();
        settings.performItemClick(settings.getChildAt(2), 2, 2);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateInfoKeepsBlacklist() {
        Intent intent = menu("private", "p1004", "赵妈妈");
        // Row 0 of the private info list is the blacklist switch that flipKept toggles.
        assertEquals("拉入黑名单", AppHost.texts(row(info(InfoActivity.class, intent), R.id.info_listview, 0)).trim());
        flipKept(InfoActivity.class, intent, R.id.info_listview, 0);
    }

    @Test
    public void imNamesComeFromTheCardApi() {
        // The URI title is "?", so the expected name must come from the fragment's own lookup; the
        // fragment's root view is cast to TextView.
        TextView user = (TextView) open("private", "t1002", "?").getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        AppHost.waitUntil(() -> user.getText().toString().equals("李老师"));
        TextView group = (TextView) open("group", "group301", "?").getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        AppHost.waitUntil(() -> group.getText().toString().equals("三年级二班"));
    }
}
