/*
 * Holds the points value of a completed-need response, as a string.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;

public class CompleteNeedDataBean implements Serializable {

	public String points;
}
