/*
 * One booking row: id, image url, name, price and teacher name.
 */
package com.jalneren.dfcapp.model;

public class BookingModel {

	public String id;
	public String img_url;
	public String name;
	public String price;
	public String teacher_name;
}
