/*
 * Serializable course row. Every field, including price and counts, is kept as a string, so
 * numeric use needs parsing first.
 */
package com.jalneren.dfcapp.app.course.bean;

import java.io.Serializable;

public class CourseModel implements Serializable {

	public String id;
	public String name;
	public String img_url;
	public String price;
	public String tag_name;
	public String lesson_type;
	public String item_count;
	public String sold_count;
}
