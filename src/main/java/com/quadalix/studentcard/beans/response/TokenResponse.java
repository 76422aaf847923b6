/*
 * A reply carrying a single token string.
 */
package com.quadalix.studentcard.beans.response;

public class TokenResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
