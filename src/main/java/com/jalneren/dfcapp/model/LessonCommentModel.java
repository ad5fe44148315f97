/*
 * One lesson comment: user name, image url, comment text and creation time.
 */
package com.jalneren.dfcapp.model;

public class LessonCommentModel {

	public String user_name;
	public String img_url;
	public String comment;
	public String created_at;
}
