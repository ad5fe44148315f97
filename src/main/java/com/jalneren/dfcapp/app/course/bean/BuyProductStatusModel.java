/*
 * Response envelope holding a status code, a message and a plain string payload.
 */
package com.jalneren.dfcapp.app.course.bean;

import java.io.Serializable;

public class BuyProductStatusModel implements Serializable {

	public String code;
	public String message;
	public String data;
}
