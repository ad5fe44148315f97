/*
 * Response wrapper pairing a status code and message with the search data.
 */
package com.jalneren.dfcapp.app.search.bean;

import java.io.Serializable;

public class SearchCourseAndTeacherStatusBean implements Serializable {

    public int code;
    public String message;
    public SearchCourseAndTeacherDataBean data;

}
