/*
 * Response envelope with code, message, and id and sign data.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class NoPayMothedStatusModel implements Serializable {

	public String code;
	public String message;
	public NoPayMothedDataModel data;
}
