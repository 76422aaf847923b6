/*
 * The reply to an avatar upload, carrying the new avatar URL.
 */
package com.quadalix.studentcard.beans.response;

public class AvastarResponse {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
