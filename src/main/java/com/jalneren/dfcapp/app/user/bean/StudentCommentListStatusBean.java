/*
 * Pairs an int code and a message with the comment page in data, which stays null until set.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;

public class StudentCommentListStatusBean implements Serializable {

	public int code;
	public String message;
	public StudentCommentListDataBean data;
}
