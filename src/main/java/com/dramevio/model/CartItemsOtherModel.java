/*
 * Holds a public specList of CartItemsSpecListModel entries, also behind accessors. It stays null
 * until setSpecList runs.
 */
package com.dramevio.model;

import java.util.List;

public class CartItemsOtherModel {
    public List<CartItemsSpecListModel> specList;

    public List<CartItemsSpecListModel> getSpecList() {
        return specList;
    }

    public void setSpecList(List<CartItemsSpecListModel> specList) {
        this.specList = specList;
    }
}
