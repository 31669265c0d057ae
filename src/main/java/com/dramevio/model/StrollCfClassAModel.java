package com.dramevio.model;

/**
 * A sub-category; cat_id opens its classify page.
 */
public class StrollCfClassAModel {
    private String name;
    private String cat_id;

    public String getName() {
        return name;
    }

    public String getCat_id() {
        return cat_id;
    }
}
