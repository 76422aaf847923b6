package com.quadalix.studentcard;

import com.facebook.soloader.SoLoader;

/**
 * The app's Application for Robolectric (tests and the start): Fresco's SoLoader finds no native
 * library directory on the JVM, so it is put in test mode before the app's own onCreate.
 */
public class TestStudentCardApplication extends StudentCardApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
