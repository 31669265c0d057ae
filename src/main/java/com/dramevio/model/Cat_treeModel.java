package com.dramevio.model;

/**
 * A category node of GoModel; no field of it is read, so none is kept.
 */
public class Cat_treeModel {
}
