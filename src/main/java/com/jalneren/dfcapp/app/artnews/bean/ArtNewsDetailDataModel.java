/*
 * Holds one art-news detail: text, counters, image URLs, author, topic, share parameters and
 * comments.
 */
package com.jalneren.dfcapp.app.artnews.bean;

import com.jalneren.dfcapp.model.CommentBean;
import com.jalneren.dfcapp.model.WXParamsModel;

import java.util.List;

/**
 * 艺闻详细的数据实体类
 *
 */
public class ArtNewsDetailDataModel{
	public int id;
	public String title;
	public String content;
	public String created_at;
	public int cool;
	public int comments_count;
	public int accesses_count;
	public int favorited;
	public int favorites_count;
	/**
	 * Image URLs of the item, one string per picture.
	 */
	public List<String> images;
	public ArtNewsDetailDataUserModel user;
	public ArtNewsDetailDataTopicModel topic;
	public WXParamsModel wx_params;
	public List<CommentBean> comments;
}
