/*
 * Holds an id and a signature string taken from a payment response.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class AliPayDataModel implements Serializable {

	public String id;
	public String sign;
}
