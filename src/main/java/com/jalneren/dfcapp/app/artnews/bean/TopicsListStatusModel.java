/*
 * Wraps a topic list in a result code and message envelope.
 */
package com.jalneren.dfcapp.app.artnews.bean;

/**
 * 艺闻话题列表的状态实体类
 *
 */
public class TopicsListStatusModel {
	public int code ;
	public String message;
	public TopicsListDataModel data;
}
