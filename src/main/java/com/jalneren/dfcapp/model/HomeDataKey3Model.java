/*
 * Holds the list of home cards for this section.
 */
package com.jalneren.dfcapp.model;

import java.util.ArrayList;

/**
 * 特色服务
 */
public class HomeDataKey3Model {
	public ArrayList<HomeDataCardModel> cards;
}
