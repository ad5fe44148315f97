/*
 * Builds popups entirely in code. showPoint puts a small dark text box at the centre of parent's
 * window; it closes on a tap or by itself after two seconds. showImg covers the screen with a dark
 * panel showing an image above a name, and any tap closes it. Both anchor with showAtLocation on
 * parent and share dismiss, which does nothing for a popup that is already closed.
 */
package com.jalneren.dfcapp.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalneren.dfcapp.App;

/**
 * 弹出层: 积分提示和头像大图. parent是所在页面的根布局, 弹出层显示在它的中间.
 */
public class PopUtil {

	/** 积分提示停留时间(毫秒) **/
	private static final int POINT_SHOW_TIME = 2000;

	/**
	 * 积分提示: msg是带html标签的文字(StrUtil.getHtmlPointMsg), 显示后自动消失, 点击也消失
	 */
	public static void showPoint(Context mContext, View parent, String msg) {
		// 15 dp of padding on every side around the centred white text.
		int padding = DensityUtil.dip2px(mContext, 15);
		TextView textView = new TextView(mContext);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(15);
		// Black at alpha 0xCC, about 80% opaque.
		textView.setBackgroundColor(0xCC000000);
		// A null msg is replaced by an empty string before HTML parsing.
		textView.setText(Html.fromHtml(msg == null ? "" : msg));

		// Not focusable, so the page underneath keeps focus and key events while the box shows.
		final PopupWindow pw = new PopupWindow(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		// 透明背景, 点击外部才能关闭
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.setOutsideTouchable(true);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(pw);
			}
		});
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// The timed dismiss is posted on the text view. If a tap already closed the popup, dismiss
		// finds it not showing and does nothing.
		textView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss(pw);
			}
		}, POINT_SHOW_TIME);
	}

	/**
	 * 头像大图: 全屏黑底, 图片下面显示名字, 点击任意处关闭
	 */
	public static void showImg(Context mContext, View parent, String imgUrl, String name) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// Black at alpha 0xE6, about 90% opaque, behind the image and name.
		layout.setBackgroundColor(0xE6000000);

		// Side of the square image: LocalDataUtil's WIDTH value, with 300 dp passed as its
		// default.
		int size = LocalDataUtil.getIntValue(mContext, "WIDTH", DensityUtil.dip2px(mContext, 300));
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
		// The image loads asynchronously with App.optionsDefalut, so the popup may appear before
		// the picture does.
		App.getImageLoader().displayImage(imgUrl, imageView, App.optionsDefalut);

		TextView nameView = new TextView(mContext);
		nameView.setTextColor(Color.WHITE);
		nameView.setTextSize(16);
		nameView.setGravity(Gravity.CENTER);
		nameView.setPadding(0, DensityUtil.dip2px(mContext, 10), 0, 0);
		// An empty or "null" name shows as a blank line.
		nameView.setText(TextUtils.isEmpty(name) || name.equals("null") ? "" : name);
		layout.addView(nameView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Focusable and full-screen, so it takes all touches until dismissed.
		final PopupWindow pw = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Taps anywhere on the panel, including on the image or the name, reach this listener and
		// close it.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(pw);
			}
		});
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Skips a null or already-closed popup and catches any exception dismiss throws, so the popup
	 * callbacks never throw.
	 */
	private static void dismiss(PopupWindow pw) {
		try {
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
