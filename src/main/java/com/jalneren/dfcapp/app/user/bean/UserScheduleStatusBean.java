/*
 * Status wrapper for the schedule page; code is explicitly initialised to 0, and data starts null.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;

/**
 * 我的课时
 */
public class UserScheduleStatusBean implements Serializable{
	public int code = 0;
	public String message;
	public UserScheduleDataBean data;
}
