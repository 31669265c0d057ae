/*
 * Holds an advList of AdvListModel items. The field has no access modifier, so code outside the
 * package uses the accessors.
 */
package com.dramevio.model;

import java.util.List;

public class FloorBannerModel {
    List<AdvListModel> advList;

    public List<AdvListModel> getAdvList() {
        return advList;
    }

    public void setAdvList(List<AdvListModel> advList) {
        this.advList = advList;
    }
}
