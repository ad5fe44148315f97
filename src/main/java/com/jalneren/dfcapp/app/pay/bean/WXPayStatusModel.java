/*
 * Response envelope with code, message and payment data.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class WXPayStatusModel implements Serializable {

	public String code;
	public String message;
	public WXPayDataModel data;
}
