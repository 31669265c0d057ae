/*
 * Holds a public advList of AdvListModel items for a floor title, null until set.
 */
package com.dramevio.model;

import java.util.List;

public class FloorTitleModel {
    public List<AdvListModel> advList;

    public List<AdvListModel> getAdvList() {
        return advList;
    }

    public void setAdvList(List<AdvListModel> advList) {
        this.advList = advList;
    }
}
