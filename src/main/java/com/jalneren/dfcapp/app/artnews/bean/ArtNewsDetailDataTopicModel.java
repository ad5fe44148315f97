/*
 * Identifies the topic an art-news item belongs to by id and name.
 */
package com.jalneren.dfcapp.app.artnews.bean;

/**
 * 艺闻参与讨论的数据实体类
 *
 */
public class ArtNewsDetailDataTopicModel {
	public String id;
	public String name;
}
