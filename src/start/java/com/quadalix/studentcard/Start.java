package com.quadalix.studentcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (README: the start command): serves stubs/card-api/data.json with the card
 * API stand-in, launches the manifest's launcher under Robolectric and prints what the screen
 * shows. Given -Dphone and -Dpassword it signs in and prints the next screen, then taps the texts
 * of -Dtaps (comma-separated; "Back" presses Back) one by one, printing the screen after each, and
 * at last launches the app again to show the saved sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Deque<ActivityController<? extends Activity>> back = new ArrayDeque<>();
    private ActivityController<? extends Activity> shown;

    @Test
    public void start() throws Exception {
        AppHost.serve();
        Activity screen = launch();
        String phone = System.getProperty("phone");
        if (phone == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.mobile)).setText(phone);
        ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
        screen.findViewById(R.id.login).performClick();
        screen = after(screen);
        for (String text : System.getProperty("taps", "").split(",")) {
            if (text.equals("Back")) {
                screen.onBackPressed();
            } else if (!text.isEmpty()) {
                tap(screen, text);
            }
            screen = after(screen);
        }
        launch();
    }

    private Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        back.clear();
        shown = Robolectric.buildActivity(MainActivity.class, intent).setup();
        System.out.println("== MainActivity\n(splash)");
        AppHost.run(2100);
        return after(shown.get());
    }

    /** Lets the screen answer, then prints its toast and the screen that it shows, opens or goes back to. */
    private Activity after(Activity screen) throws Exception {
        AppHost.run(3000);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ComponentName component = intent == null ? null : intent.resolveActivity(screen.getPackageManager());
        if (component != null) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                back.clear();
            } else {
                back.push(shown.pause().stop());
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            shown = Robolectric.buildActivity(type, intent).setup();
            AppHost.run(3000);
        } else if (intent != null) {
            System.out.println("opens: " + intent);
        }
        if (shown.get().isFinishing() && !back.isEmpty()) {
            System.out.println("(" + shown.get().getClass().getSimpleName() + " closed)");
            shown = back.pop().restart().resume();
            AppHost.run(3000);
        }
        screen = shown.get();
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
        System.out.print(AppHost.texts(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.print("-- dialog\n" + AppHost.texts(dialog.getWindow().getDecorView()));
        }
        return screen;
    }

    /** Taps the shown view with this text (in the dialog, if one shows): a list row, or the view's clickable ancestor. */
    private void tap(Activity screen, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = AppHost.find(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView(), text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }
}
