/*
 * Implements the Universal Image Loader listener with empty start, failure, completion and
 * cancellation callbacks, so a caller overrides only the ones it needs, for example
 * onLoadingComplete to receive the loaded Bitmap.
 */
package com.jalneren.dfcapp.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载回调的空实现，使用时只重写需要的方法
 */
public class ImageLoadCallBack implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
