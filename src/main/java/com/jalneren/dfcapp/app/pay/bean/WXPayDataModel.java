/*
 * Pairs a product id with the WeChat payment signature data returned for it.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class WXPayDataModel implements Serializable{
	public String id;// 	商品ID	数字
	public WXPaySignDataModel sign;// 	签名数据
}
