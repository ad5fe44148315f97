/*
 * Converts dp values to pixels using the display density.
 */
package com.jalneren.dfcapp.util;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DensityUtil {

	/**
	 * dp 转成 px（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 15 dp at
		// density 1.5 gives 22.5 + 0.5 = 23 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
