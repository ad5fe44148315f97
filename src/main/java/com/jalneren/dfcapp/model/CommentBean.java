/*
 * Serializable comment record with author id, nickname, image URL, text, creation time and name.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;

/**
 * 评论
 */
public class CommentBean implements Serializable{

	public String user_id;
	public int id;
	public String nick_name;
	public String img_url;
	public String comment;
	public String created_at;
	public String name;
	
	
}
