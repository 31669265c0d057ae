/*
 * Wraps one BannerModel under the name banner, as a public field that also has accessors.
 */
package com.dramevio.model;

public class AdColumnMapModel {
    public BannerModel banner;

    public BannerModel getBanner() {
        return banner;
    }

    public void setBanner(BannerModel banner) {
        this.banner = banner;
    }
}
