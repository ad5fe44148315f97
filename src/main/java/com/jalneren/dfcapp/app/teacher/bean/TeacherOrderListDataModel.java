/*
 * Serializable order record whose user details, order number, amount, done status and creation
 * time are all strings.
 */
package com.jalneren.dfcapp.app.teacher.bean;

import java.io.Serializable;

public class TeacherOrderListDataModel implements Serializable{

	public String user_id;
	public String user_cell;
	public String user_name;
	public String name;
	public String done;
	public String order_sn;
	public String amount;
	public String created_at;
}
