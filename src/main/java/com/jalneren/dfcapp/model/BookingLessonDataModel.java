/*
 * Wraps the list of booking lessons, exposed both as a public field and through a plain getter and
 * setter.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class BookingLessonDataModel {

	public List<BookingLessonModel> lessons;

	public List<BookingLessonModel> getLessons() {
		return lessons;
	}

	public void setLessons(List<BookingLessonModel> lessons) {
		this.lessons = lessons;
	}
}
