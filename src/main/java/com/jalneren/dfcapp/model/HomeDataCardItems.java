/*
 * One serializable card entry holding an image URL, title, description and target URL.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;

/**
 * 首页卡片条目
 */
public class HomeDataCardItems implements Serializable
{
	public String img_url;
	public String title;
	public String description;
	public String url;
}
