/*
 * Wraps the list of BookingModel entries in a booking response.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class BookingDataModel {

	public List<BookingModel> bookings;
}
