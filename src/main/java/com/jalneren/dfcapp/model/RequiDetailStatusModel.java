/*
 * Response wrapper holding code, message and a RequiDetailDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class RequiDetailStatusModel {

	public String code;
	public String message;
	public RequiDetailDataModel data;
}
