package com.quadalix.studentcard.activities.contact;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.studentcard.AppHost;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.SignIn;
import com.quadalix.studentcard.activities.RooTabActivity;
import com.quadalix.studentcard.activities.school.classes.ConversationActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
    /**
     * Renders each row as its name, then " dial" and " chat" for whichever buttons are visible,
     * one row per line. For example, a row with both buttons gives "name dial chat".
     */
    private static String rows(ViewGroup list) {
        AppHost.run(50);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            s.append(((TextView) row.findViewById(R.id.name)).getText())
                    .append(row.findViewById(R.id.dialer).getVisibility() == View.VISIBLE ? " dial" : "")
                    .append(row.findViewById(R.id.chat).getVisibility() == View.VISIBLE ? " chat" : "").append('\n');
        }
        return s.toString();
    }

    @Test
    public void listsChildrenTeachersParentsDialsAndChats() throws Exception {
        SignIn.parent();
        // the requests are held until the 老师 tab shows
        List<Runnable> held = new ArrayList<>();
        // Every io-scheduler task is queued in held instead of run, so the page's requests cannot
        // answer before the 老师 switch is clicked.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(held::add));
        RooTabActivity root = Robolectric.buildActivity(RooTabActivity.class).setup().get();
        ((ViewPager) root.findViewById(R.id.vp)).setCurrentItem(2);
        ListView list = root.findViewById(R.id.list_contact);
        root.findViewById(R.id.teacher).performClick();
        // The handler is reset before the held tasks run, so any io work they schedule runs
        // normally.
        RxJavaPlugins.setIoSchedulerHandler(null);
        held.forEach(Runnable::run);
        AppHost.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("王老师 dial chat\n李老师 dial chat\n", rows(list));
        list.getChildAt(0).findViewById(R.id.dialer).performClick();
        Intent dial = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());

        root.findViewById(R.id.child).performClick();
        // Children rows offer only dialing and parent rows only chatting.
        assertEquals("张小明 dial\n张小红 dial\n", rows(list));
        root.findViewById(R.id.parent).performClick();
        assertEquals("陈爸爸 chat\n赵妈妈 chat\n", rows(list));
        list.getChildAt(0).findViewById(R.id.chat).performClick();
        Intent chat = shadowOf(root).getNextStartedActivity();
        // targetId is the contact's chat id, and title is the contact's name percent-encoded as
        // UTF-8.
        assertEquals("rong://com.quadalix.studentcard/conversation/private?targetId=p1003&title=%E9%99%88%E7%88%B8%E7%88%B8", chat.getDataString());
        assertEquals(ConversationActivity.class.getName(),
                root.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("陈爸爸", ((TextView) conversation.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
