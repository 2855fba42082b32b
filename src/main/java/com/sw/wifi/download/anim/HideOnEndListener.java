/*
 * Final link of AnimationHelper's transition chain: when the shrink-and-move set ends, it makes
 * the flying ImageView invisible. Start and repeat events do nothing.
 */
package com.sw.wifi.download.anim;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 任务:隐藏图像
 *
 */
class HideOnEndListener implements Animation.AnimationListener {

	final AnimationHelper helper;
	private final ImageView view;

	HideOnEndListener(AnimationHelper helper, ImageView view) {
		super();
		this.helper = helper;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		view.setVisibility(View.INVISIBLE);// 动画结束后，隐藏imageView
	}

}
