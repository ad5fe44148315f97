/*
 * Response envelope holding an integer code, a message and one page of comment data.
 */
package com.jalneren.dfcapp.model;

/**
 * 课程评论列表状态
 */
public class CommentListStatusModel {
	public int code;
	public String message;
	public CommentListDataModel data;
}
