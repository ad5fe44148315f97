/*
 * Response wrapper holding code, message and an AppDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class AppStatusModel {

	public String code;
	public String message;
	public AppDataModel data;
}
