/*
 * Response wrapper holding code, message and a PointDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class PointStatusModel {

	public String code;
	public String message;
	public PointDataModel data;
}
