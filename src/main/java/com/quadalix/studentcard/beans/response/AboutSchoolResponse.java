package com.quadalix.studentcard.beans.response;

public class AboutSchoolResponse {
    private String title;
    private String content;
    private String picture;
    private boolean banner;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isBanner() {
        return banner;
    }
}
