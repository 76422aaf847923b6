/*
 * Body for UserModel.readNotification, carrying only the has_read value, kept as a String.
 */
package com.quadalix.studentcard.beans.requestparams;

public class ReadNotificationParams {
    public String getHas_read() {
        return has_read;
    }

    public void setHas_read(String has_read) {
        this.has_read = has_read;
    }

    private String has_read;
}
