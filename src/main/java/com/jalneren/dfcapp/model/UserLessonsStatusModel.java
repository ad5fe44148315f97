/*
 * Response wrapper whose UserLessonsDataModel payload getData also returns.
 */
package com.jalneren.dfcapp.model;

public class UserLessonsStatusModel {

	public String code;
	public String message;
	public UserLessonsDataModel data;

	public UserLessonsDataModel getData() {
		return data;
	}
}
