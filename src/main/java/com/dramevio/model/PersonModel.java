/*
 * Holds a single text value, faceShow, public and also behind a getter and setter.
 */
package com.dramevio.model;

public class PersonModel {
    public String faceShow;

    public String getFaceShow() {
        return faceShow;
    }

    public void setFaceShow(String faceShow) {
        this.faceShow = faceShow;
    }
}
