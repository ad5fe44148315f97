/*
 * Wraps the order entries in a public ArrayList that is null until assigned.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生订单列表数据
 */
public class StudentOrderListDataModel implements Serializable {
	public ArrayList<StudentOrderListDataOrderModel> orders;
}
