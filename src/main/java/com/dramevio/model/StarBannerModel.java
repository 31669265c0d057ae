/*
 * Holds one AdColumnMapStarBannerModel, not the AdColumnMapModel used by IndexBannerModel, as a
 * public field with accessors.
 */
package com.dramevio.model;

public class StarBannerModel {
    public AdColumnMapStarBannerModel getAdColumnMap() {
        return adColumnMap;
    }

    public void setAdColumnMap(AdColumnMapStarBannerModel adColumnMap) {
        this.adColumnMap = adColumnMap;
    }

    public AdColumnMapStarBannerModel adColumnMap;

}
