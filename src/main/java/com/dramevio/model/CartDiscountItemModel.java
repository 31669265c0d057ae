/*
 * Declares no fields, so an instance carries no data at all.
 */
package com.dramevio.model;

public class CartDiscountItemModel {
}
