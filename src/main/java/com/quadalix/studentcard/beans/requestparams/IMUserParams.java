/*
 * Request body posted by both IMUserModel calls; it carries a user id and a group id, either of
 * which may be left null.
 */
package com.quadalix.studentcard.beans.requestparams;

public class IMUserParams {

    String im_user_id;

    public String getIm_user_id() {
        return im_user_id;
    }

    public void setIm_user_id(String im_user_id) {
        this.im_user_id = im_user_id;
    }

    public String getIm_group_id() {
        return im_group_id;
    }

    public void setIm_group_id(String im_group_id) {
        this.im_group_id = im_group_id;
    }

    String im_group_id;
}
