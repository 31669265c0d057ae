/*
 * Declares no fields, so it holds none of the keys listed in its comment.
 */
package com.dramevio.model;

public class StrollGoFutureModel {
//    "nextMarkId": "35799",
//            "currentTime": 1468546533,
//            "goodsList": [...]
}
