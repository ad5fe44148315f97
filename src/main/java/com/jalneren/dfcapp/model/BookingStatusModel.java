/*
 * Response wrapper holding code, message and a BookingDataModel of bookings.
 */
package com.jalneren.dfcapp.model;

public class BookingStatusModel {

	public String code;
	public String message;
	public BookingDataModel data;
}
