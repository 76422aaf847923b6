/*
 * One homework item: its subject, text and image field, read-only once parsed.
 */
package com.quadalix.studentcard.beans.response;

public class HomeworkResponse {
    private String subject;
    private String content;
    private String image;

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
