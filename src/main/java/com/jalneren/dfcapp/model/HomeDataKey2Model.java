/*
 * Holds two HomeDataKeyModel slots, key1 and key2, exposed as public fields and through plain
 * accessors.
 */
package com.jalneren.dfcapp.model;

// 特色需求/活动
public class HomeDataKey2Model {

	public HomeDataKeyModel key1;
	public HomeDataKeyModel key2;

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
}
