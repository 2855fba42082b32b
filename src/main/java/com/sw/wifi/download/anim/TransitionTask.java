/*
 * Runnable that AnimationHelper.startTransition posts to a looper. When run, it passes the stored
 * source, target and flying view to animateTransition, which builds and starts the shake
 * animation.
 */
package com.sw.wifi.download.anim;

import android.view.View;
import android.widget.ImageView;

/**
 * 任务:启动抖动-缩放-平移动画链
 *
 */
class TransitionTask implements Runnable {

	

	final AnimationHelper helper;
	private final ImageView source;
	private final View target;
	private final ImageView transView;

	TransitionTask(AnimationHelper helper, ImageView source, View target,
			ImageView transView) {
		super();
		this.helper = helper;
		this.source = source;
		this.target = target;
		this.transView = transView;
	}

	@Override
	public void run() {
		helper.animateTransition(source, target, transView);
	}

}
