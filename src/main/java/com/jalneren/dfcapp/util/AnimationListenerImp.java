/*
 * Implements all three animation callbacks as empty methods, so a subclass or anonymous class
 * overrides only the ones it needs, for example onAnimationEnd.
 */
package com.jalneren.dfcapp.util;

import android.view.animation.Animation;

/**
 * 动画监听的空实现，使用时只重写需要的方法
 */
public class AnimationListenerImp implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
