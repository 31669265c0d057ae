package com.dramevio.model;

/**
 * The going activity of GoModel; no field of it is read, so none is kept.
 */
public class GoingActivityModel {
}
