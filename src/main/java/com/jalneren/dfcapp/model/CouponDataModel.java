/*
 * Holds the coupon list plus a separate H5_URL string.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class CouponDataModel {

	public String H5_URL;
	public List<CouponModel> coupons;
}
