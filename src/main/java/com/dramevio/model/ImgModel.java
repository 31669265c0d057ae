package com.dramevio.model;

/**
 * One banner page as the banners show it: picture address and link.
 */
public class ImgModel {
    private String atturl;
    private String url;

    public String getAtturl() {
        return atturl;
    }

    public void setAtturl(String atturl) {
        this.atturl = atturl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
