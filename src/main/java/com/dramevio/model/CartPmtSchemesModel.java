/*
 * Holds six private String fields, each read and written through a plain getter and setter that
 * neither checks nor converts the value.
 */
package com.dramevio.model;

public class CartPmtSchemesModel {
    private String activeId;
    /**
     * Kept as text, so any comparison with an amount must parse it first. It is null until
     * setLowerLimit runs.
     */
    private String lowerLimit;
    private String merchantId;
    /**
     * Stored as plain text with no format enforced here.
     */
    private String opdate;
    private String pmtId;
    private String pmtPlugin;

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getOpdate() {
        return opdate;
    }

    public void setOpdate(String opdate) {
        this.opdate = opdate;
    }

    public String getPmtId() {
        return pmtId;
    }

    public void setPmtId(String pmtId) {
        this.pmtId = pmtId;
    }

    public String getPmtPlugin() {
        return pmtPlugin;
    }

    public void setPmtPlugin(String pmtPlugin) {
        this.pmtPlugin = pmtPlugin;
    }
}
