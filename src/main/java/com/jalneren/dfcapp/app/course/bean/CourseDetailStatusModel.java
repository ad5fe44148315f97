/*
 * Response holder pairing a status code with course detail data. It has no message field.
 */
package com.jalneren.dfcapp.app.course.bean;

import java.io.Serializable;

public class CourseDetailStatusModel implements Serializable {

	public String code;
	public CourseDetailDataModel data;
}
