/*
 * Serializable notice with content, send time and id. isEmpty looks only at content, so null or
 * empty content counts as empty.
 */
package com.jalneren.dfcapp.model;

import android.text.TextUtils;

import java.io.Serializable;

/* 首页--通告(消息) */

public class HomeNoticeModel implements Serializable{
	public String content;
	public String send_at;
	public String id;
	
	public boolean isEmpty() {
		return TextUtils.isEmpty(content);
	}
}
