/*
 * Response wrapper holding code, message and a BookingInfoDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class BookingInfoStatusModel {

	public String code;
	public String message;
	public BookingInfoDataModel data;
}
