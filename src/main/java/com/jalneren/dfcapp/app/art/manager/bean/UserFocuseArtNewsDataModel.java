/*
 * Holds one page of followed people's posts: paging counts plus a list of per-user entries.
 */
package com.jalneren.dfcapp.app.art.manager.bean;

import java.util.ArrayList;

/**
 * 用户关注的名人动态
 */
public class UserFocuseArtNewsDataModel {

	public int page_count;
	public int total_return;
	public int total_found;

	public ArrayList<UserFocuseArtNewsDataUsersModel> users;

}
