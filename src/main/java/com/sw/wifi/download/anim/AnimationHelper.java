/*
 * Plays a fly-to-target effect and a text pulse. startTransition posts a TransitionTask, which
 * calls animateTransition. There transView copies the source image and shakes over it. When the
 * shake ends, RestartOnEndListener starts a shrink-and-move set toward the target. When the set
 * ends, HideOnEndListener hides transView.
 */
package com.sw.wifi.download.anim;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class AnimationHelper {
	private static AnimationHelper instance;
	private static final String TAG=AnimationHelper.class.getSimpleName();
	private AnimationHelper() {

	}

	public static AnimationHelper getInstance() {
		if (instance == null) {
			instance = new AnimationHelper();
		}
		return instance;
	}

	final void animateTransition(ImageView source, View target,
			ImageView transView) {
		if (transView != null && source != null) {
			transView.setVisibility(View.VISIBLE);
			// 显示源ImageView的图像
			transView.setImageDrawable(source.getDrawable());
			// 获取源ImageView的Left和Top值
			int[] sourceXY = new int[2];
			source.getLocationOnScreen(sourceXY);
			// 获取源ImageView的高度
			final int sourceHeight = source.getHeight();

			// Skips the effect when the source's top is within half its height of the screen top.
			// For example, a source 80px tall at y=40 makes transView invisible and returns.
			if (sourceXY[1] < 0 || sourceXY[1] <= sourceHeight / 2) {
				// 当ImageView在Top以上时,隐藏transView
				transView.setVisibility(View.INVISIBLE);
				return;
			}
			// 获取目标ImageView的Left和Top值
			int[] targetXY = new int[2];
			target.getLocationOnScreen(targetXY);
			// 获取transView的Left和Top值
			int[] transViewXY = new int[2];
			transView.getLocationOnScreen(transViewXY);
			// Offsets are relative to transView's own screen position, because TranslateAnimation
			// moves a view from where it sits. Example: source at (100,500), target at (300,50)
			// and transView at (0,0) give a start of (100,500) and an end of (300,50).
			int startX = sourceXY[0] - transViewXY[0];
			int endX = targetXY[0] - transViewXY[0];
			int startY = sourceXY[1] - transViewXY[1];
			int endY = targetXY[1] - transViewXY[1];
			// 抖动动画
			TranslateAnimation shake = new TranslateAnimation(startX, startX+10,
					startY, startY);
			shake.setDuration(400);
			// The shake moves 10px right and back along a sine curve, six cycles within 400 ms.
			shake.setInterpolator(new CycleInterpolator(6.0f));
			// The false argument lets scale and translate keep their own interpolators; both last
			// 600 ms and run together.
			final AnimationSet set = new AnimationSet(false);
			// 缩放动画
			ScaleAnimation scale = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(600);
			set.addAnimation(scale);
			// 平移动画
			Animation translate = new TranslateAnimation(startX, endX - 10,
					startY, endY - 10);
			// The move ends 10px above and left of the target's corner, (290,40) in the example
			// above, while the view shrinks to 0.2 about its centre.
			translate.setDuration(600);
			set.addAnimation(translate);
			// 隐藏transView
			set.setAnimationListener(new HideOnEndListener(this,transView));
			// Chain order: the end of the shake starts the set, and the end of the set hides
			// transView. The set must be fully built before this listener gets it.
			shake.setAnimationListener(new RestartOnEndListener(this,transView,set));
			// 开始抖动动画
			transView.startAnimation(shake);
		} else {
			Log.e(TAG, "transView == null");
		}
	}
	
	/**
	 * 开启动画
	 * @param source
	 * @param target
	 * @param transView
	 */
	public void startTransition(ImageView source, View target,
			ImageView transView) {
		// animateTransition runs later on the calling thread's looper, so this method must be
		// called from a thread that has one.
		Handler handler = new Handler(Looper.myLooper());
		handler.post(new TransitionTask(this,source,target,transView));		
	}
	
	
	/**
	 * 启动缩放动画
	 * @param textView
	 */
	public void playScaleAnimation(TextView textView) {
		ScaleAnimation scale = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(700);
		// Grows the text to 1.5x about its centre over 700 ms; without fillAfter it returns to
		// normal size at the end.
		textView.setAnimation(scale);
		scale.start();
	}
}
