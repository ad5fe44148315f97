/*
 * Signed payment request fields, all held as strings, including nonce, timestamp and signature.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class WXPaySignDataModel implements Serializable {

	public String partnerid;
	public String prepayid;
	public String pk;
	public String noncestr;
	public String timestamp;
	public String sign;
}
