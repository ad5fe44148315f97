/*
 * Response envelope with code, message and order detail data.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class OrderDetailStatusModel implements Serializable {

	public String code;
	public String message;
	public OrderDetailDataModel data;
}
