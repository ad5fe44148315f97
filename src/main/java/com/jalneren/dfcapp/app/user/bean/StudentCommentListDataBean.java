/*
 * Holds one page of comments as three int counters and the CommentListModel items, in public
 * fields with no accessors.
 */
package com.jalneren.dfcapp.app.user.bean;

import com.jalneren.dfcapp.model.CommentListModel;

import java.io.Serializable;
import java.util.List;

public class StudentCommentListDataBean implements Serializable {

	public int total_found;
	public int total_return;
	public int page_count;
	public List<CommentListModel> comments;
}
