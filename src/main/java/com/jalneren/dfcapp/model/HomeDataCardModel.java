/*
 * Bundles the three home card layouts (single, parallel and triangle), each holding a title and
 * items.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;

/**
 * 首页卡片
 */
public class HomeDataCardModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	public HomeDataCardSingleModel single;
	public HomeDataCardParallelModel parallel;
	public HomeDataCardTriangleModel triangle;

}
