/*
 * Response wrapper holding code, message and a BookingLessonOrderDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class BookingLessonOrderStatusModel {

	public String code;
	public String message;
	public BookingLessonOrderDataModel data;
}
