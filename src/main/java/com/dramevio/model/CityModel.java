/*
 * Read-only city entry holding its name, its region id and its districts as AreaModel items; it
 * has no setters, so it is filled only by reflection-based parsing.
 */
package com.dramevio.model;

import java.util.List;

/**
 * One city with its districts.
 */
public class CityModel {
    private String local_name;
    private String region_id;
    private List<AreaModel> children;

    public String getLocal_name() {
        return local_name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public List<AreaModel> getChildren() {
        return children;
    }
}
