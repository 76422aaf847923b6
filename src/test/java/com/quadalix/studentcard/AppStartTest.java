/*
 * Checks the cold start under Robolectric. Fresco is already initialized by the application before
 * any screen exists. The launcher screen first shows its splash image, which is gone after
 * AppHost.run(2000), and the screen's texts then include the 登入 label.
 */
package com.quadalix.studentcard;

import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsSplashThenLogin() throws Exception {
        assertTrue(Fresco.hasBeenInitialized());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_image).getVisibility());
        AppHost.run(2000);
        assertEquals(View.GONE, main.findViewById(R.id.splash_image).getVisibility());
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("登入"));
    }
}
