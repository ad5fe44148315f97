/*
 * Stores one row per conversation, keyed by the combined id. It holds the other party's id, name
 * and avatar, the user's own avatar, and a teacher id.
 */
package com.jalneren.dfcapp.app.dbmodel;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 一个对话的详情，每个对话对象一行
 */
public class MessageInoDbModel implements Serializable {

	/**
	 * 主键: "<自己的用户id>_<对话对象id>"
	 */
	@Id
	public String id;
	public String other_id;// 对话对象ID
	public String other_name;// 对话对象名字
	public String other_img_url;// 对话对象头像
	public String img_url;// 自己的头像
	public String teacher_id;// 老师id
}
