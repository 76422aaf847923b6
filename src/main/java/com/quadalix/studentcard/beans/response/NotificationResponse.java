/*
 * One notification: its id, read flag, subject, text, send time and sender. has_read is the one
 * field with a setter, so the read flag can be changed after parsing.
 */
package com.quadalix.studentcard.beans.response;

import java.util.Date;

public class NotificationResponse {
    private String message_id;
    private boolean has_read;
    private String subject;
    private String content;
    private Date created;
    private String sender;

    public String getMessage_id() {
        return message_id;
    }

    public boolean getHas_read() {
        return has_read;
    }

    public void setHas_read(boolean has_read) {
        this.has_read = has_read;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public Date getCreated() {
        return created;
    }

    public String getSender() {
        return sender;
    }
}
