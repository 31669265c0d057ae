/*
 * Holds a version number and a download path as public text fields, also reachable through plain
 * getters and setters.
 */
package com.dramevio.model;

/**
 * 版本信息
 */
public class VersionModel {
    /**
     * Kept as text, so comparing two versions needs parsing by the caller.
     */
    public String version_no;
    public String download_path;

    public void setDownload_path(String download_path) {
        this.download_path = download_path;
    }

    public String getDownload_path() {
        return download_path;
    }

    public String getVersion_no() {
        return version_no;
    }

    public void setVersion_no(String version_no) {
        this.version_no = version_no;
    }
}
