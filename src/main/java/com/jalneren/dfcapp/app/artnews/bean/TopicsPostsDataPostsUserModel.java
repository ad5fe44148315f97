/*
 * Holds the author of a post in a topic list. It is Serializable, so a post holding it can be
 * serialized.
 */
package com.jalneren.dfcapp.app.artnews.bean;

import java.io.Serializable;

/**
 * 话题列表中的详细的用户数据实体类
 *
 */
public class TopicsPostsDataPostsUserModel implements Serializable {
	public String id;
	public String name;
	public String img_url;
	public String sex;
}
