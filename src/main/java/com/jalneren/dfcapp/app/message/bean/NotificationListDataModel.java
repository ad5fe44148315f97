/*
 * Holds one page of the notification list, with its paging counts and the time of the last notice.
 */
package com.jalneren.dfcapp.app.message.bean;

import java.util.List;

public class NotificationListDataModel {
	public int page_count;// 		页数,(正整数)
	public int total_found;// 		总条数
	public int total_return;// 		本页返回条数
	public String last_notice_ts;// 	最后一条消息的时间
	public List<NotificationListDataNotifieModel> notifies;//notifies为列表内容
}
