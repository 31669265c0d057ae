/*
 * Read-only member profile holding face, nickname, sex, birthday and a three-level address. It has
 * no setters, so its values come only from reflection-based parsing, and each getter returns its
 * field unchanged, null when absent.
 */
package com.dramevio.model;

/**
 * Member profile from the login reply; every field is text and may be empty.
 */
public class MemberModel {
    private String faceShow;
    private String nickname;
    private String sex;
    private String birthday;
    /**
     * Each address level is a name paired with its own id, both text, e.g. province with
     * province_id.
     */
    private String province;
    private String province_id;
    private String city;
    private String city_id;
    private String region;
    private String region_id;

    public String getFaceShow() {
        return faceShow;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProvince() {
        return province;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity() {
        return city;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getRegion() {
        return region;
    }

    public String getRegion_id() {
        return region_id;
    }
}
