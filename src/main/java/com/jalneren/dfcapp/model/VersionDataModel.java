/*
 * Holds a version record: version text, status, app url, file size and description, all as strings
 * with plain accessors. This class compares no versions and checks no status, so callers must
 * parse filesize and compare versions themselves.
 */
package com.jalneren.dfcapp.model;

public class VersionDataModel {
    public String version;
    /**
     * The status is raw text, and no allowed values are defined here.
     */
    public String version_status;
    public String app_url;
    public String filesize;
    public String description;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_status() {
        return version_status;
    }

    public void setVersion_status(String version_status) {
        this.version_status = version_status;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
