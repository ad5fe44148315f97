/*
 * One points entry; point is an int, while reason and date stay strings.
 */
package com.jalneren.dfcapp.model;

public class PointDetailModel {

	public int point;
	public String reason;
	public String date;
}
