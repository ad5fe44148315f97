/*
 * Holds the user data of a topic post page; favorited is both public and exposed through getter
 * and setter.
 */
package com.jalneren.dfcapp.app.artnews.bean;

/**
 * 话题列表中的用户数据实体类
 *
 */
public class TopicsPostsDataUserModel {
	public int id ;        
	public String img_url ;		//用户头像的Url地址
	public String name ; 			//用户名
	public int teacher_id ;
	public int sex;
	public int favorited;
	/**
	 * Reads the same public field, so direct writes and setFavorited stay in step.
	 */
	public int getFavorited() {
		return favorited;
	}



	public void setFavorited(int favorited) {
		this.favorited = favorited;
	}


	
}
