/*
 * Serializable holder for one teacher's id, image URL, name, tags, sex and year, all kept as
 * Strings.
 */
package com.jalneren.dfcapp.app.course.bean;

import java.io.Serializable;

public class CourseDetailDataTeachersModel implements Serializable{

	public String id;
	public String img_url;
	public String name;
	public String tags;
	public String sex;
	public String year;
}
