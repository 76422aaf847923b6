/*
 * Holds the API root, shared as a compile-time constant.
 */
package com.quadalix.studentcard.modes;

public class GlobalURLS {
    public static final String BASE_URL="https://card-api.example/api/";
}
