package com.dramevio.model;

import java.util.List;

/**
 * One category node; children nest with the same type, so a tree of any depth loads.
 */
public class StrollCfClassCModel {
//    "type_id": "1",
//            "cat_id": "6",
//            "cat_path": "1|6",
//            "name": "休闲食品",
//            "parent_id": "1",
//            "image": "g3/M00/02/3A/q0tlb1fB8RmAUnnNAAru6bJwFNw513.jpg",
//            "type_name": "母婴儿童",
//            "cat_order": "0",
//            "list_show": "0",
//            "children": [],
//            "hasChildren": false
    public String type_id;
    public String cat_id;
    public String cat_path;
    public String name;
    public String parent_id;
    public String image;
    public String type_name;
    public String cat_order;
    public String list_show;
    /**
     * Empty when the node has none, null if the key is missing.
     */
    public List<StrollCfClassCModel> children;
    /**
     * A boxed Boolean, so it can be null; unboxing a null value throws.
     */
    public Boolean hasChildren;
}
