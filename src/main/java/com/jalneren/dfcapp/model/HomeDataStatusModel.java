package com.jalneren.dfcapp.model;

/**
 * 首页数据(/v1/homes/home_data)的返回
 */
public class HomeDataStatusModel {

	// 状态
	public String code;
	// 首页数据
	public HomeDataModel data;
	// 消息
	public String message;
}
