/*
 * Response holder with code, message and course list data. getData just returns the public data
 * field.
 */
package com.jalneren.dfcapp.app.course.bean;

import java.io.Serializable;

public class CourseListStatusModel implements Serializable {

	public String code;
	public String message;
	public CourseListDataModel data;

	public CourseListDataModel getData() {
		return data;
	}
}
