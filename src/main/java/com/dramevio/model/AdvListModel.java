package com.dramevio.model;

/**
 * One ad of a banner, floor or column: the picture address and the link it opens.
 */
public class AdvListModel {
    private String atturl;
    private String url;

    public String getAtturl() {
        return atturl;
    }

    public String getUrl() {
        return url;
    }
}
