/*
 * Wraps an art-news detail in a result code and message envelope.
 */
package com.jalneren.dfcapp.app.artnews.bean;

/**
 * 艺闻详细的状态实体类
 *
 */
public class ArtNewsDetailStatusModel {
	public int code;
	public String message;
	public ArtNewsDetailDataModel data;
}
