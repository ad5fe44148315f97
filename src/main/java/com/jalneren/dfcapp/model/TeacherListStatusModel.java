/*
 * Response wrapper whose TeacherListDataModel payload getData also returns.
 */
package com.jalneren.dfcapp.model;

public class TeacherListStatusModel {

	public String code;
	public String message;
	public TeacherListDataModel data;

	public TeacherListDataModel getData() {
		return data;
	}
}
