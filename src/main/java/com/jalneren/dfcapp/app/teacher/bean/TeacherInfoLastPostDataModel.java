/*
 * Serializable post record holding text fields, an image URL list, optional video and user
 * objects, and counts kept as strings.
 */
package com.jalneren.dfcapp.app.teacher.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class TeacherInfoLastPostDataModel implements Serializable{

	public String id;
	public String title;
	public String content;
	public List<String> images;
	public TeacherInfoLastPostVideoDataModel video;
	public TeacherInfoLastPostUserDataModel user;
	public String comments_count;
	public String accesses_count;
	public String favorites_count;
	public String favorited;
	public String wrote_at;
	public String created_at;
	
	/**
	 * True only when every checked field is null or empty. content is not checked, so a post whose
	 * only value is its content still counts as empty.
	 */
	public boolean isEmpty(){
		if(TextUtils.isEmpty(id)
		&& TextUtils.isEmpty(title)
		&& (images == null || images.size() <= 0)
		&& video == null
		&& user == null
		&& TextUtils.isEmpty(comments_count)
		&& TextUtils.isEmpty(accesses_count)
		&& TextUtils.isEmpty(favorites_count)
		&& TextUtils.isEmpty(favorited)
		&& TextUtils.isEmpty(wrote_at)
		&& TextUtils.isEmpty(created_at)){
			return true;
		}else{
			return false;
		}
	}
}
