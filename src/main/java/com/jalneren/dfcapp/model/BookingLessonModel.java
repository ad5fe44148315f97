/*
 * Holds only a lesson name.
 */
package com.jalneren.dfcapp.model;

public class BookingLessonModel {

	public String name;
}
