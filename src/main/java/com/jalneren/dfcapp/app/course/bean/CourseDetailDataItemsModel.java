/*
 * Serializable holder for one course item's image URL, name and description.
 */
package com.jalneren.dfcapp.app.course.bean;

import java.io.Serializable;

public class CourseDetailDataItemsModel implements Serializable{

	public String img_url;
	public String name;
	public String description;
}
