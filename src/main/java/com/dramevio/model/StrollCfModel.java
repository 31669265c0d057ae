package com.dramevio.model;

import java.util.List;

/**
 * A top category of the category tree, with its picture and sub-categories.
 */
public class StrollCfModel {
    private String name;
    private String image;
    private List<StrollCfClassAModel> children;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<StrollCfClassAModel> getChildren() {
        return children;
    }
}
