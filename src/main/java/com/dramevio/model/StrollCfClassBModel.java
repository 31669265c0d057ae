package com.dramevio.model;

/**
 * Has no fields; the sample above shows the data it would carry, but nothing is kept.
 */
public class StrollCfClassBModel {
//    "type_id": "1",
//            "cat_id": "6",
//            "cat_path": "1|6",
//            "name": "休闲食品",
//            "parent_id": "1",
//            "image": "g3/M00/02/3A/ZDtlb1ew3BaAQaLEAACKkRr-v40008.png",
//            "type_name": "母婴儿童",
//            "cat_order": "0",
//            "list_show": "0",
//            "children": [...],
//            "hasChildren": true
}
