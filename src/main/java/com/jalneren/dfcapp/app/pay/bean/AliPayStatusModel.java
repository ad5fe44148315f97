/*
 * Payment response envelope made of a status code, a message, and id and sign data.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class AliPayStatusModel implements Serializable {

	public String code;
	public String message;
	public AliPayDataModel data;
}
