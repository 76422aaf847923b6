/*
 * Runs the location polling service on its own thread and inspects its broadcasts. A known card
 * yields a successful broadcast, and polling ends before progress reaches 1. A card the server
 * does not know never succeeds and ends with issuccess false at progress 1.0.
 */
package com.quadalix.studentcard.activities.address;

import android.content.Intent;

import com.google.gson.Gson;
import com.quadalix.studentcard.AppHost;
import com.quadalix.studentcard.SignIn;
import com.quadalix.studentcard.beans.response.ChildResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetLocationServiceTest {
    /**
     * Counts GET_LOCATION broadcasts whose issuccess extra equals success. The default is
     * !success, so a broadcast without the extra is never counted. For example, sent(true) reads
     * false from an intent that lacks issuccess.
     */
    private static long sent(boolean success) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.stream().filter(i -> GetLocationService.GET_LOCATION.equals(i.getAction())
                && i.getBooleanExtra("issuccess", !success) == success).count();
    }

    /** Runs the service's polling to its end and returns its last broadcast. */
    private static Intent end(boolean hurry) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetLocationService.class);
        GetLocationService service = Robolectric.buildService(GetLocationService.class, intent).create().get();
        // the worker thread of the IntentService; its replies come through the main looper
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        // 70 polls 2 s apart: interrupting each sleep brings the end forward
        AppHost.waitUntil(() -> {
            if (hurry) {
                worker.interrupt();
            }
            return !worker.isAlive();
        });
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one the polling ended with.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void endsAtTheFixOrFailsAfterAllPolls() throws Exception {
        ChildResponse child = SignIn.parent();
        Intent end = end(false);
        assertTrue(sent(true) > 0);
        // After a success, the final broadcast carries only a progress value below 1 and no
        // issuccess extra.
        assertFalse(end.hasExtra("issuccess"));
        assertTrue(end.getDoubleExtra("progress", 1) < 1);

        // a card that the server doesn't know never answers
        Gson gson = new Gson();
        ChildResponse.setCurrent(RuntimeEnvironment.getApplication(),
                gson.fromJson(gson.toJson(child).replace(child.getDevice_id(), "0"), ChildResponse.class));
        long fixes = sent(true);
        end = end(true);
        // The count of successful broadcasts is unchanged, so the unknown card produced none.
        assertEquals(fixes, sent(true));
        assertFalse(end.getBooleanExtra("issuccess", true));
        assertEquals(1.0, end.getDoubleExtra("progress", 0), 0);
    }
}
