/*
 * Cache table row that carries only its string id, marked as the xUtils primary key.
 */
package com.jalneren.dfcapp.app.dbmodel;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 本地缓存表，设置页清除缓存时整表删除
 */
public class JsonModel implements Serializable {

	@Id
	public String id;
}
