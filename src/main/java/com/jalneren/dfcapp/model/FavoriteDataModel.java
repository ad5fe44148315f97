/*
 * Groups three favorite lists (teachers, requirements and activities), each a public field with a
 * plain getter and setter. Requirement entries reuse GetMyNeedListDataListBean from the user
 * package rather than a type in this package. No list is initialized, so each stays null until
 * assigned.
 */
package com.jalneren.dfcapp.model;

import com.jalneren.dfcapp.app.user.bean.GetMyNeedListDataListBean;

import java.util.List;

public class FavoriteDataModel {

	public List<FavoriteTeacherModel> favorite_teachers;
	public List<GetMyNeedListDataListBean> favorite_requirements;
	public List<ActivityModel> favorite_activities;

	public List<GetMyNeedListDataListBean> getFavorite_requirements() {
		return favorite_requirements;
	}

	public void setFavorite_requirements(List<GetMyNeedListDataListBean> favorite_requirements) {
		this.favorite_requirements = favorite_requirements;
	}

	public List<FavoriteTeacherModel> getFavorite_teachers() {
		return favorite_teachers;
	}

	public void setFavorite_teachers(List<FavoriteTeacherModel> favorite_teachers) {
		this.favorite_teachers = favorite_teachers;
	}

	public List<ActivityModel> getFavorite_activities() {
		return favorite_activities;
	}

	public void setFavorite_activities(List<ActivityModel> favorite_activities) {
		this.favorite_activities = favorite_activities;
	}
}
