/*
 * Groups three ad parts of an index floor: x_adv1, floor_banner and floor_title. Each is a public
 * field that also has plain accessors.
 */
package com.dramevio.model;

public class AdColumnMapIndexFloorModel {
    public XAdvModel getX_adv1() {
        return x_adv1;
    }

    public void setX_adv1(XAdvModel x_adv1) {
        this.x_adv1 = x_adv1;
    }

    /**
     * All three fields start null. Each accessor reads or writes one field with no checks.
     */
    public XAdvModel x_adv1;
    public FloorBannerModel floor_banner;
    public FloorTitleModel floor_title;



    public FloorBannerModel getFloor_banner() {
        return floor_banner;
    }

    public void setFloor_banner(FloorBannerModel floor_banner) {
        this.floor_banner = floor_banner;
    }

    public FloorTitleModel getFloor_title() {
        return floor_title;
    }

    public void setFloor_title(FloorTitleModel floor_title) {
        this.floor_title = floor_title;
    }
}
