package com.dramevio.model;

/**
 * Reply of the star (designer) list; no field of it is read, so none is kept.
 */
public class PersonListModel {
}
