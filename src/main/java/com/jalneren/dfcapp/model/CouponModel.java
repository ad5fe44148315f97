/*
 * A serializable coupon. Its value and dates stay strings, and the boolean isSelected starts false
 * unless the JSON sets it.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;

public class CouponModel implements Serializable {

	public String id;
	public String name;
	public String value;
	public String coupon_type;
	public String state;
	public String expiration_date;
	public String valid_date;
	public boolean isSelected;

	public String getState() {
		return state;
	}
}
