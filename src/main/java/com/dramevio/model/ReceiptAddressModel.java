/*
 * Holds a private addressList of ReceiptAddressListModel entries. It stays null until
 * setAddressList runs.
 */
package com.dramevio.model;

import java.util.List;

public class ReceiptAddressModel {
    private List<ReceiptAddressListModel> addressList;

    public List<ReceiptAddressListModel> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<ReceiptAddressListModel> addressList) {
        this.addressList = addressList;
    }
}
