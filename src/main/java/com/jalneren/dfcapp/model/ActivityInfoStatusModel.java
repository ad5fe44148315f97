/*
 * Response wrapper holding a status code and a single ActivityModel as data.
 */
package com.jalneren.dfcapp.model;

public class ActivityInfoStatusModel {

	public String code;
	public ActivityModel data;
}
