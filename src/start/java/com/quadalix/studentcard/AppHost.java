package com.quadalix.studentcard;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cardapi.CardApiServer;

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

    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that the view shows, one a line, in screen order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getWidth() > 0) {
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
