package com.dramevio.model;

/**
 * One floor of the find page; module_id is a number in text and serves as the sticky header id.
 */
public class IndexFloorModel {
    private String module_id;
    private String module_name;
    private AdColumnMapIndexFloorModel adColumnMap;

    public String getModule_id() {
        return module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public AdColumnMapIndexFloorModel getAdColumnMap() {
        return adColumnMap;
    }
}
