/*
 * A contact with mobile, nickname and chat user id, which the constructor sets. avatar has no
 * setter, so it holds a value only when Gson fills it from JSON.
 */
package com.quadalix.studentcard.beans.response;

public class ContactReponse {
    private String mobile;
    private String nick_name;
    private String im_user_id;
    private String avatar;

    public ContactReponse(String mobile, String nick_name, String im_user_id) {
        this.mobile = mobile;
        this.nick_name = nick_name;
        this.im_user_id = im_user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getIm_user_id() {
        return im_user_id;
    }

    public String getAvatar() {
        return avatar;
    }
}
