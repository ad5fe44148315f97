/*
 * One page of schedule orders with int paging counters; each order holds its own schedule entries,
 * so the data forms a two-level list.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的课时
 */
public class UserScheduleDataBean implements Serializable{
	public List<UserScheduleDataOrderBean> orders;
	public int total_found;
	public int total_return;
	public int page_count;

}
