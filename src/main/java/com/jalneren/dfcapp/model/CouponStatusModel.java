/*
 * Response wrapper holding code, message and a CouponDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class CouponStatusModel {

	public String code;
	public String message;
	public CouponDataModel data;
}
