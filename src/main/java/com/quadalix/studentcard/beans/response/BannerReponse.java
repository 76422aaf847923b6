/*
 * A banner item. SchoolFragment shows its picture in the carousel and passes all three fields on a
 * tap.
 */
package com.quadalix.studentcard.beans.response;

public class BannerReponse {
    private String title;
    private String content;
    private String picture;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }
}
