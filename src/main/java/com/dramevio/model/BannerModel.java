/*
 * Holds an advList of AdvListModel items for one banner. The getter returns the stored list, which
 * is null until set.
 */
package com.dramevio.model;

import java.util.List;

public class BannerModel {
    public List<AdvListModel> advList;

    public List<AdvListModel> getAdvList() {
        return advList;
    }

    public void setAdvList(List<AdvListModel> advList) {
        this.advList = advList;
    }
}
