/*
 * Groups schedule entries under a tmpl_id and name, with an isOpen flag that starts false.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserScheduleDataOrderBean implements Serializable{
	public String tmpl_id;
	public ArrayList<UserScheduleDataOrderScheduleBean> schedules;
	public String name;
	public boolean isOpen = false;
}
