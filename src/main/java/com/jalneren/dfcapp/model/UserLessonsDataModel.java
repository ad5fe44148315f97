/*
 * Holds one page of user lessons with the counts that describe the result set: total found, total
 * returned and page count, all as strings. The class implements Serializable, so whatever objects
 * fill user_lessons must also be serializable for the whole model to serialize.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;
import java.util.List;

public class UserLessonsDataModel implements Serializable {
    public String total_found;
    public String total_return;
    /**
     * The page count is a string, so it must be parsed before it can bound any paging loop.
     */
    public String page_count;
    public List<UserLessonsListDataModel> user_lessons;

    public String getTotal_found() {
        return total_found;
    }

    public void setTotal_found(String total_found) {
        this.total_found = total_found;
    }

    public String getTotal_return() {
        return total_return;
    }

    public void setTotal_return(String total_return) {
        this.total_return = total_return;
    }

    public String getPage_count() {
        return page_count;
    }

    public void setPage_count(String page_count) {
        this.page_count = page_count;
    }

    public List<UserLessonsListDataModel> getUser_lessons() {
        return user_lessons;
    }

    public void setUser_lessons(List<UserLessonsListDataModel> user_lessons) {
        this.user_lessons = user_lessons;
    }
}
