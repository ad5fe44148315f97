/*
 * Response wrapper holding a status code and a BasicDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class BasicStatusModel {

	public String code;
	public BasicDataModel data;
}
