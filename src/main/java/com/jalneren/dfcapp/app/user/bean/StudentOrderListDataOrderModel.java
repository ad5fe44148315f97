/*
 * One order entry whose fields are all raw strings, amount and created_at included, so callers
 * must parse them before doing arithmetic or comparisons.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;

/**
 * 学生订单Model
 */
public class StudentOrderListDataOrderModel implements Serializable {
	public String id;
	public String title;
	public String amount;
	public String created_at;
	public String tmpl_id;
	public String cash_amount;
	public String order_sn;
	public String subtitle;
	public String coupon_amount;

}
