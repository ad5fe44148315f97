/*
 * Response wrapper holding code, message and a CompleteNeedDataBean payload.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;

public class CompleteNeedStatusBean implements Serializable {

	public String code;
	public String message;
	public CompleteNeedDataBean data;
}
