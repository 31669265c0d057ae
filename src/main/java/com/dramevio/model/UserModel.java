package com.dramevio.model;

/**
 * Has no fields; the sample shows nickname can be null.
 */
public class UserModel {
//    "member_id": 37,
//            "nickname": null,
//            "region": "",
//            "order_num": "0",
//            "unread_msg": 0
}
