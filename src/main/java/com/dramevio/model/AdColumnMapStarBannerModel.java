/*
 * Wraps one BannerModel in the same shape as AdColumnMapModel, but as a separate type.
 */
package com.dramevio.model;

public class AdColumnMapStarBannerModel {
    public BannerModel banner;

    public BannerModel getBanner() {
        return banner;
    }

    public void setBanner(BannerModel banner) {
        this.banner = banner;
    }
}
