/*
 * Named tool entries for the home screen, each a HomeDataUrlDataModel holding a URL, name and
 * image. There is one field per feature, and none is initialized, so an unset entry stays null.
 */
package com.jalneren.dfcapp.model;

public class HomeDataUrlModel {
	
	//梦想实验室相关功能
	public HomeDataUrlDataModel dreamy_list_H5_URL;
	/**
	 * Second entry under the same heading as dreamy_list_H5_URL.
	 */
	public HomeDataUrlDataModel dreamy_create_H5_URL;
	
	
	// 发布需求
	public HomeDataUrlDataModel publish_lesson_url;

	// 我的需求
	public HomeDataUrlDataModel ongoing_students_url;

	// 经典故事实验室
	public HomeDataUrlDataModel gallery_url;

	// 上海迪斯尼
	public HomeDataUrlDataModel shdd_url;

	// 课程表
	public HomeDataUrlDataModel class_schedule_url;

	// 梦想实验室
	public HomeDataUrlDataModel mxsj_url;

	// 学员管理
	public HomeDataUrlDataModel xygl_url;

	// 积分规章
	public HomeDataUrlDataModel jfgz_url;

	// 选读剧目
	public HomeDataUrlDataModel xdsj_url;

	// 赏鉴专题
	public HomeDataUrlDataModel sjyy_url;

	// 教学专题
	public HomeDataUrlDataModel jxzx_url;

	// 常见问题
	public HomeDataUrlDataModel cjwt_url;
	
	// 管理课程
	public HomeDataUrlDataModel manage_lesson_url;

	// 我的课程
	public HomeDataUrlDataModel my_lesson_url;
}
