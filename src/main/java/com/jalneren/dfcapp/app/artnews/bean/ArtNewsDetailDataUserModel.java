/*
 * Identifies the author of an art-news item: id, name, avatar URL and sex.
 */
package com.jalneren.dfcapp.app.artnews.bean;

/**
 * 艺闻发表用户信息的数据实体类
 *
 */
public class ArtNewsDetailDataUserModel {
	public String id;
	public String name;
	public String img_url;
	public String sex;
}
