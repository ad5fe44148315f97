/*
 * Holds an id and a signature, the same shape as the Alipay data holder.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class NoPayMothedDataModel implements Serializable {

	public String id;
	public String sign;
}
