/*
 * One page of comments with returned, page and total found counts.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

/**
 * 课程评论列表数据
 */
public class CommentListDataModel {

	public int total_return;
	public int page_count;
	public int total_found;
	public List<CommentListModel> comments;

}
