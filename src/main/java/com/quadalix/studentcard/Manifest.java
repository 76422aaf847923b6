/*
 * Holds the name of the custom JPush message permission as a constant.
 */
package com.quadalix.studentcard;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.quadalix.studentcard.permission.JPUSH_MESSAGE";
    }
}
