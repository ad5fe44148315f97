/*
 * Wraps the order list with a code and message; unlike the schedule and comment status beans, code
 * here is a String.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;

/**
 * 学生订单列表
 */
public class StudentOrderListStatusModel implements Serializable {
	public String code;
	public String message;
	public StudentOrderListDataModel data;
}
