/*
 * Serializable holder for one course comment: poster image, user name, creation time and text.
 */
package com.jalneren.dfcapp.app.course.bean;

import java.io.Serializable;

public class CourseDetailDataCommentsModel implements Serializable{

	public String img_url;
	public String user_name;
	public String created_at;
	public String comment;
}
