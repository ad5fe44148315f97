/*
 * Holds one work-experience entry, a job and its years, both as strings with plain accessors.
 */
package com.jalneren.dfcapp.model;

public class WorkModel {
    public String job;
    public String years;

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }
}
