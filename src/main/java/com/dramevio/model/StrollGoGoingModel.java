package com.dramevio.model;

/**
 * Has no fields, so none of the sample values are kept.
 */
public class StrollGoGoingModel {
//    "currentTime": 1467720071,
//            "nextMarkId": 31349,
//            "fromTime": 1461647253,
//            "goodsList": [ ]
}
