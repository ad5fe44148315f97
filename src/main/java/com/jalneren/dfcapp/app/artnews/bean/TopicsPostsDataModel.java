/*
 * Holds one page of art-news posts under a topic, with found, returned and page counts plus a
 * user.
 */
package com.jalneren.dfcapp.app.artnews.bean;

import java.util.List;

/**
 * 话题中的艺闻列表的数据实体类
 *
 */
public class TopicsPostsDataModel {


	public int total_found;
	public int total_return;
	public int page_count;
	public List<TopicsPostsDataPostsModel> posts;
	public TopicsPostsDataUserModel user ;
}
