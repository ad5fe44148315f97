/*
 * Wraps a topic's post page in a result code and message envelope.
 */
package com.jalneren.dfcapp.app.artnews.bean;

/**
 * 话题下艺闻列表的状态实体类
 *
 */
public class TopicsPostsStatusModel {
	public int code ;
	public String message;
	public TopicsPostsDataModel data ;
}
