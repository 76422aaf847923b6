/*
 * A chat user's nickname and avatar as parsed from the server's reply.
 */
package com.quadalix.studentcard.beans.response;

public class IMUserResponse {
    private String nick_name;
    private String avatar;

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
