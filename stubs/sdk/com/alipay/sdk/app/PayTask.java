/*
 * Stand-in for the Alipay SDK: the payment of a signed order string. Billing: there is no Alipay
 * here, so nothing is ever paid. pay returns at once with Alipay's result format for a payment
 * the user left: resultStatus 6001 (cancelled), never 9000 (paid) or 8000 (pending).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
	}

	/**
	 * Gives fixed text here; Alipay's returns the SDK version.
	 */
	public String getVersion() {
		return "stand-in";
	}

	public String pay(String orderInfo) {
		return CANCELLED;
	}
}
