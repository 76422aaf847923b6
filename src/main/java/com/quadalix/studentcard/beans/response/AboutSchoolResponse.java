package com.quadalix.studentcard.beans.response;

/**
 * A school news item: a banner's title, content and picture, and whether it shows in the banner.
 */
public class AboutSchoolResponse extends BannerReponse {
    private boolean banner;

    public boolean isBanner() {
        return banner;
    }
}
