/*
 * Covers the map page for the current child. The last stored position appears as a marker with a
 * timestamped GPS tip, or with a 500 m circle for a network-based result. Tapping locate clears
 * the map and shows an overlay until a new position arrives. A card with device id 0 gets the
 * no-position tip and a failed-locate toast. Leaving during a locate must not crash the polling.
 */
package com.quadalix.studentcard.activities.address;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.gson.Gson;
import com.quadalix.studentcard.AppHost;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.SignIn;
import com.quadalix.studentcard.activities.RooTabActivity;
import com.quadalix.studentcard.beans.response.ChildResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdressFragmentTest {
    private static final String NO_FIX = "校云开未开机或不在服务范围!";

    /**
     * Makes the child current before building the tabs, then opens page 1 and waits until the tip
     * text is non-empty, which means the position answer has been shown.
     */
    private ActivityController<RooTabActivity> mapTab(ChildResponse child) {
        ChildResponse.setCurrent(RuntimeEnvironment.getApplication(), child);
        ActivityController<RooTabActivity> tabs = Robolectric.buildActivity(RooTabActivity.class).setup();
        ((ViewPager) tabs.get().findViewById(R.id.vp)).setCurrentItem(1);
        AppHost.waitUntil(() -> tip(tabs.get()).length() > 0);
        return tabs;
    }

    private static String tip(RooTabActivity root) {
        return ((TextView) root.findViewById(R.id.address_tip)).getText().toString();
    }

    @Test
    public void showsLastFixLocatesAgainAndDials() throws Exception {
        ChildResponse child = SignIn.parent();
        RooTabActivity root = mapTab(child).get();
        AMap map = ((MapView) root.findViewById(R.id.map)).getMap();
        // The message argument prints the actual tip if it fails the yyyy-MM-dd HH:mm pattern.
        assertTrue(tip(root), tip(root).matches("GPS定位 更新于:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("我在这里", map.getMarkers().get(0).getTitle());
        assertTrue(map.getCircles().isEmpty());

        View overlay = root.findViewById(R.id.address_container);
        // The old marker and the tip are cleared and the overlay is shown right after the tap,
        // before any answer arrives.
        root.findViewById(R.id.address_location).performClick();
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("", tip(root));
        AppHost.waitUntil(() -> !map.getMarkers().isEmpty());
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(tip(root).startsWith("GPS定位 更新于:"));
        assertTrue(root.findViewById(R.id.address_location).isEnabled());
        ProgressBar progress = root.findViewById(R.id.address_progressbar);
        AppHost.waitUntil(() -> progress.getProgress() < 100);
        // Another second of running after the new position must still leave exactly one marker, so
        // no duplicate marker is added.
        AppHost.run(1000);
        assertEquals(1, map.getMarkers().size());

        root.findViewById(R.id.address_dialer).performClick();
        Intent dial = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the child's mobile number and places no call.
        assertEquals("tel:" + child.getMobile(), dial.getDataString());
    }

    @Test
    public void cellularFixUnknownCardAndFailedLocate() throws Exception {
        SignIn.parent();
        ChildResponse second = ChildResponse.getInstance(RuntimeEnvironment.getApplication()).get(1);
        RooTabActivity cellular = mapTab(second).get();
        assertTrue(tip(cellular).startsWith("基于网络定位，请注意范围 更新于:"));
        assertEquals(500, ((MapView) cellular.findViewById(R.id.map)).getMap().getCircles().get(0).getRadius(), 0);

        Gson gson = new Gson();
        // Copies the second child through Gson and replaces its device id with "0" everywhere it
        // appears in the JSON, which gives a card the server does not know.
        RooTabActivity unknown = mapTab(gson.fromJson(gson.toJson(second).replace(second.getDevice_id(), "0"), ChildResponse.class)).get();
        assertEquals(NO_FIX, tip(unknown));
        unknown.findViewById(R.id.address_location).performClick();
        AppHost.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("发起定位失败", ShadowToast.getTextOfLatestToast());
        // After the failure the overlay is hidden and locate is enabled again, so the user can
        // retry.
        assertEquals(View.GONE, unknown.findViewById(R.id.address_container).getVisibility());
        assertTrue(unknown.findViewById(R.id.address_location).isEnabled());
    }

    @Test
    public void leavingWhileLocatingEndsThePolling() throws Exception {
        SignIn.parent();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on other threads would not fail the test by themselves, so they are
        // collected here for the assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // the second card is off: its locate request is never answered
            ActivityController<RooTabActivity> tabs = mapTab(ChildResponse.getInstance(RuntimeEnvironment.getApplication()).get(1));
            tabs.get().findViewById(R.id.address_location).performClick();
            ProgressBar progress = tabs.get().findViewById(R.id.address_progressbar);
            AppHost.waitUntil(() -> progress.getProgress() > 0);
            // Destroyed while progress is above zero, which is during polling. Running 2500 ms
            // later must record no exception.
            tabs.pause().stop().destroy();
            AppHost.run(2500);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            // Restores the previous handler so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
