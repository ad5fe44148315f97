/*
 * Serializable order data: price, name, address, contact_name and contact_cell, all strings.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;

public class BookingLessonOrderDataModel implements Serializable {

	public String price;
	public String name;
	public String address;
	public String contact_name;
	public String contact_cell;
}
