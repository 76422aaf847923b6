package com.quadalix.studentcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (README: the start command): serves stubs/card-api/data.json with the card
 * API stand-in, launches the manifest's launcher under Robolectric and prints what the screen
 * shows; given -Dphone and -Dpassword it signs in, prints the next screen, then launches the app
 * again to show the saved sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AppHost.serve();
        Activity main = launch();
        String phone = System.getProperty("phone");
        if (phone == null) {
            return;
        }
        ((EditText) main.findViewById(R.id.mobile)).setText(phone);
        ((EditText) main.findViewById(R.id.password)).setText(System.getProperty("password", ""));
        main.findViewById(R.id.login).performClick();
        if (next(main) != null) {
            launch();
        }
    }

    private Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = show(intent);
        System.out.println("(splash shown)");
        AppHost.run(2100);
        print(main);
        if (main.findViewById(R.id.splash_image).getVisibility() == View.GONE && ((EditText) main.findViewById(R.id.password)).length() > 0) {
            next(main);
        }
        return main;
    }

    /** Waits for the screen that the activity opens, or for its toast, and prints it. */
    private Activity next(Activity from) throws Exception {
        AppHost.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            return null;
        }
        Activity next = show(intent);
        AppHost.run(3000);
        print(next);
        return next;
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(AppHost.texts(activity.getWindow().getDecorView()));
    }
}
