/*
 * Serializable group of link, title, subtitle and icon strings.
 */
package com.jalneren.dfcapp.app.course.bean;

import java.io.Serializable;

public class CourseDetailWXDataModel implements Serializable {

	public String url;
	public String title;
	public String subtitle;
	public String icon;
}
