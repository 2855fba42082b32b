/*
 * Middle link of AnimationHelper's transition chain. When the shake ends, it starts the prebuilt
 * scale-and-translate set on the same ImageView, and that set's own listener later hides the view.
 */
package com.sw.wifi.download.anim;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

/**
 * 任务:开启动画链下一项
 *
 */
class RestartOnEndListener implements Animation.AnimationListener {

	final AnimationHelper helper;
	private final ImageView view;
	private final AnimationSet set;

	
	RestartOnEndListener(AnimationHelper helper, ImageView view,
			AnimationSet set) {
		super();
		this.helper = helper;
		this.view = view;
		this.set = set;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		view.startAnimation(set);// 抖动结束后，开始缩放和平移动画
	}

}
