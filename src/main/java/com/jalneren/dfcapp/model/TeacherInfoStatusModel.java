/*
 * Response wrapper holding code, message and a TeacherInfoDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class TeacherInfoStatusModel {

	public String code;
	public String message;
	public TeacherInfoDataModel data;
}
