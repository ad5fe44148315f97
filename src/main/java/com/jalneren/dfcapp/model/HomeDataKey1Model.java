/*
 * Holds three HomeDataKeyModel slots, key1 to key3, each a public field with a plain getter and
 * setter. None is initialized, so each stays null until assigned.
 */
package com.jalneren.dfcapp.model;

// 分类信息
public class HomeDataKey1Model {

	public HomeDataKeyModel key1;
	public HomeDataKeyModel key2;
	public HomeDataKeyModel key3;

	public HomeDataKeyModel getKey1() {
		return key1;
	}

	public void setKey1(HomeDataKeyModel key1) {
		this.key1 = key1;
	}

	public HomeDataKeyModel getKey2() {
		return key2;
	}

	public void setKey2(HomeDataKeyModel key2) {
		this.key2 = key2;
	}

	public HomeDataKeyModel getKey3() {
		return key3;
	}

	public void setKey3(HomeDataKeyModel key3) {
		this.key3 = key3;
	}
}
