/*
 * Holds one post in a topic list, with counters, images, author and video. It is Serializable,
 * with Serializable nested types.
 */
package com.jalneren.dfcapp.app.artnews.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题列表中的详细的数据实体类
 *
 */
public class TopicsPostsDataPostsModel implements Serializable {
	public int id;
	public String title;
	public String content;
	public String created_at;
	public String wrote_at;
	public int accesses_count;
	public int comments_count;
	public int favorites_count;
	public int favorited;
	/**
	 * ArrayList rather than List, so the declared type is itself Serializable.
	 */
	public ArrayList<String> images;
	public TopicsPostsDataPostsUserModel user;
	public TopicsPostsDataPostsVideoModel video;
	public int topic_id;
}
