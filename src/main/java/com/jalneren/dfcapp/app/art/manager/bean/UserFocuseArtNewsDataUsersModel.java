/*
 * Pairs one user with that user's posts, forming one entry in the followed-people page.
 */
package com.jalneren.dfcapp.app.art.manager.bean;

import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsDataPostsModel;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsDataUserModel;

import java.util.List;

public class UserFocuseArtNewsDataUsersModel {
	public List<TopicsPostsDataPostsModel> posts;
	public TopicsPostsDataUserModel user;
}
