package com.dramevio.model;

import java.util.List;

/**
 * One province with its cities; children is empty, not null, for a province without cities.
 */
public class RegionsModel {
    private String local_name;
    private String region_id;
    private List<CityModel> children;

    public String getLocal_name() {
        return local_name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public List<CityModel> getChildren() {
        return children;
    }
}
