/*
 * Holds two lists of topics, in topics and in user_topics.
 */
package com.jalneren.dfcapp.app.artnews.bean;

import java.util.ArrayList;

/**
 * 艺闻发表话题列表的数据实体类
 *
 */
public class TopicsListDataModel {
	public ArrayList<TopicsListTopicsDataModel> topics;
	public ArrayList<TopicsListTopicsDataModel> user_topics ;
}
