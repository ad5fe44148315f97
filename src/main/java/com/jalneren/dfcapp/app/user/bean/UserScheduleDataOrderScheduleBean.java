/*
 * One schedule entry; status, seq and appoint_at are raw strings and must be parsed before any
 * numeric or time comparison.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;

public class UserScheduleDataOrderScheduleBean implements Serializable{
	public String status;
	public String seq;
	public String appoint_at;
	public String name;
}
