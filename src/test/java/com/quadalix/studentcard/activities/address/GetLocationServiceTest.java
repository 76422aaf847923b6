package com.quadalix.studentcard.activities.address;

import android.content.Intent;

import com.quadalix.studentcard.AppHost;
import com.quadalix.studentcard.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetLocationServiceTest {
    private static long sent(boolean success) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.stream().filter(i -> GetLocationService.GET_LOCATION.equals(i.getAction())
                && i.getBooleanExtra("issuccess", !success) == success).count();
    }

    @Test
    public void broadcastsEachAnsweredPollThenTheEnd() throws Exception {
        SignIn.parent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetLocationService.class);
        GetLocationService service = Robolectric.buildService(GetLocationService.class, intent).create().get();
        // the worker thread of the IntentService; its replies come through the main looper
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        AppHost.waitUntil(() -> sent(true) > 0);
        assertTrue(worker.isAlive());
        // 70 polls 2 s apart: interrupting each sleep brings the end forward
        AppHost.waitUntil(() -> {
            worker.interrupt();
            return !worker.isAlive();
        });
        AppHost.waitUntil(() -> sent(true) == 70);
        Intent end = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> !i.getBooleanExtra("issuccess", true)).findFirst().get();
        assertEquals(1.0, end.getDoubleExtra("progress", 0), 0);
        assertEquals(1, sent(false));
    }
}
