package com.quadalix.studentcard;

import android.widget.EditText;

import com.quadalix.studentcard.beans.response.ChildResponse;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: signs a parent of the card API stand-in's data in through the login screen. */
public final class SignIn {
    private SignIn() {
    }

    /** Types phone and password into a new login screen, taps 登入 and waits for its answer. */
    public static MainActivity as(String phone, String password) throws Exception {
        AppHost.serve();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.mobile)).setText(phone);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.login).performClick();
        AppHost.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return main;
    }

    /** The parent with two children, signed in, with the first child (张小明, the card with a fix) chosen. */
    public static ChildResponse parent() throws Exception {
        MainActivity main = as("13800000001", "123456");
        ChildResponse child = ChildResponse.getInstance(main).get(0);
        ChildResponse.setCurrent(main, child);
        return child;
    }
}
