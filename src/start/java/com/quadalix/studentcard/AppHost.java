package com.quadalix.studentcard;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cardapi.CardApiServer;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;
import cn.bingoogolapple.badgeview.BGABadgeable;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the card API stand-in, for the start and the tests: one
 * stand-in per JVM, its address handed to the app through the base-URL setting.
 */
public final class AppHost {
    private AppHost() {
    }

    public static void serve() throws java.io.IOException {
        if (System.getProperty("studentcard.base_url") == null) {
            CardApiServer server = CardApiServer.start(System.getProperty("card.data", "stubs/card-api/data.json"), 0);
            System.setProperty("studentcard.base_url", server.baseUrl());
        }
    }

    /** Lets the main looper's clock follow real time (the app's requests run on io threads) until done. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            run(20);
        }
    }

    /** Lets the main looper's clock and real time run on together for the given time. */
    public static void run(long millis) {
        for (long ran = 0; ran < millis; ran += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts that the view shows, one a line, in screen order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The last shown text view with this text, in screen order (below the toolbar's title). */
    public static View find(View view, String text) {
        View found = null;
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found = view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = find(((ViewGroup) view).getChildAt(i), text);
            found = child == null ? found : child;
        }
        return found;
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof BGABadgeable && ((BGABadgeable) view).isShowBadge()) {
            try {
                String badge = ((BGABadgeViewHelper) view.getClass().getMethod("getBadgeViewHelper").invoke(view)).getBadgeText();
                out.append("(badge ").append(badge == null ? "•" : badge).append(")\n");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append(text.length() > 0 || text.getHint() == null ? text.getText() : text.getHint()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
