/*
 * Detail of one booking; price and order time stay unparsed strings.
 */
package com.jalneren.dfcapp.model;

public class BookingInfoDataModel {

	public String img_url;
	public String name;
	public String teacher_name;
	public String price;
	public String order_num;
	public String order_time;
}
