package com.dramevio.model;

/**
 * The future activity of GoModel; no field of it is read, so none is kept.
 */
public class FutureActivityModel {
}
