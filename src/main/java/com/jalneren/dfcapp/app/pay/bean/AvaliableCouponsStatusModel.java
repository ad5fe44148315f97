/*
 * Response envelope with code, message and available-coupons data.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class AvaliableCouponsStatusModel implements Serializable {

	public String code;
	public String message;
	public AvaliableCouponsDataModel data;
}
