/*
 * Read-only receiving address holding recipient name, phone, ID card number, street line and a
 * three-level address kept as names with ids. It has no setters, so parsed data is the only source
 * of its values.
 */
package com.dramevio.model;

/**
 * One receiving address; def_addr is "1" for the default address, "0" otherwise.
 */
public class ReceiptAddressListModel {
    private String addr_id;
    private String member_id;
    private String name;
    /**
     * Each level is kept twice, as an id and as a display name, and nothing here keeps the two in
     * agreement.
     */
    private String province_id;
    private String province;
    private String city_id;
    private String city;
    private String region_id;
    private String region;
    private String addr;
    private String mobile;
    /**
     * This is text, not a boolean, so checking for the default address means comparing strings.
     */
    private String def_addr;
    private String id_card;

    public String getAddr_id() {
        return addr_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getName() {
        return name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince() {
        return province;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity() {
        return city;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion() {
        return region;
    }

    public String getAddr() {
        return addr;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDef_addr() {
        return def_addr;
    }

    public String getId_card() {
        return id_card;
    }
}
