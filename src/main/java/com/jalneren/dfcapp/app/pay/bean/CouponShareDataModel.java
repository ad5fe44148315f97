/*
 * Coupon share content: title, description, link and rule text.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class CouponShareDataModel implements Serializable {

	public String title;
	public String desc;
	public String url;
	public String rule;
}
