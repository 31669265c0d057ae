package com.dramevio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Region tree: provinces, their cities and districts. Empty until the reply arrives.
 */
public class RegionModel {
    private List<RegionsModel> regions = new ArrayList<RegionsModel>();

    public List<RegionsModel> getRegions() {
        return regions;
    }
}
