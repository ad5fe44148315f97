/*
 * Response wrapper for the need list: code, message, and a GetMyNeedListDataBean payload that
 * getData also returns.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;

public class GetMyNeedListStatusBean implements Serializable {

	public String code;
	public String message;
	public GetMyNeedListDataBean data;

	public GetMyNeedListDataBean getData() {
		return data;
	}
}
