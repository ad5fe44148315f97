/*
 * Holds one points summary: a url, a list of detail entries, and signed_days, total_points and
 * latest_points, each kept as a string. Accessors read and write the public fields directly with
 * no checks, so callers must parse the counts, and details stays null until set.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class PointDataModel {
    public String url;
    public List<PointDetailModel> details;
    public String signed_days;
    public String total_points;
    public String latest_points;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this model.
     */
    public List<PointDetailModel> getDetails() {
        return details;
    }

    public void setDetails(List<PointDetailModel> details) {
        this.details = details;
    }

    public String getSigned_days() {
        return signed_days;
    }

    public void setSigned_days(String signed_days) {
        this.signed_days = signed_days;
    }

    public String getTotal_points() {
        return total_points;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }

    public String getLatest_points() {
        return latest_points;
    }

    public void setLatest_points(String latest_points) {
        this.latest_points = latest_points;
    }
}
