/*
 * Serializable holder for a course's full detail. Every scalar value is kept as a String, and the
 * object also holds lists of items, teachers and comments plus a wx_params object. Code reads and
 * writes the public fields directly, with no accessors.
 */
package com.jalneren.dfcapp.app.course.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseDetailDataModel implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String name;
	public String price;
	public String img_url;
	public String background_img;
	public String description;
	public String duration;
	public String center_name;
	public String address;
	public String expire_days;
	public String tag_id;
	public String teacher_id;
	public String lesson_address;
	public String lesson_time;
	public String lesson_areas;
	public String who_come;
	public String who_come_cn;
	public String max_students;
	public String left_students;
	public String item_count;
	public String class_number;
	public String class_type;
	public String lesson_type;
	public String tag_name;
	public String teacher_name;
	public String teacher_img_url;
	public String sex;
	public String area;
	public String last_teacher_id;
	public String had_favorited;
	public String start_at;
	public String can_comment;
	public String left_days;
	public String price_cn;
	/**
	 * The three lists hold the Serializable models shown, but serializing this object also needs
	 * wx_params's type to be Serializable.
	 */
	public ArrayList<CourseDetailDataItemsModel> items;
	public ArrayList<CourseDetailDataTeachersModel> teachers;
	public ArrayList<CourseDetailDataCommentsModel> comments;
	public CourseDetailWXDataModel wx_params;
}
