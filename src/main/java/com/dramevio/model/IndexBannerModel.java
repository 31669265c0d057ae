/*
 * Holds one AdColumnMapModel as adColumnMap, a public field that also has plain accessors.
 */
package com.dramevio.model;

public class IndexBannerModel {
    public AdColumnMapModel getAdColumnMap() {
        return adColumnMap;
    }

    public void setAdColumnMap(AdColumnMapModel adColumnMap) {
        this.adColumnMap = adColumnMap;
    }

    public AdColumnMapModel adColumnMap;
}
