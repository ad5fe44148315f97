/*
 * One serializable lesson-order row; order_status and lesson_date stay raw strings, and teacher_id
 * is kept alongside teacher_name.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;

public class UserLessonsListDataModel implements Serializable {

	public String order_id;
	public String order_status;
	public String category_name;
	public String name;
	public String detail;
	public String address;
	public String teacher_id;
	public String teacher_name;
	public String lesson_date;
}
