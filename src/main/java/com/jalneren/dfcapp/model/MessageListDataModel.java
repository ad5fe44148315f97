/*
 * One page of chat sessions with counts that default to 0. getMsg_list and setMsg_list read and
 * write the sessions field.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class MessageListDataModel {
	public int total_found = 0;
	public List<MessageListModel> sessions;
	public int total_return = 0;
	public int page_count = 0;

	public List<MessageListModel> getMsg_list() {
		return sessions;
	}

	public void setMsg_list(List<MessageListModel> sessions) {
		this.sessions = sessions;
	}

}
