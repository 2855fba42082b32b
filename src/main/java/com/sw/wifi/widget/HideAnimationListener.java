package com.sw.wifi.widget;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final RelatedAppLayout layout;

	HideAnimationListener(RelatedAppLayout relatedapplayout) {
		super();
		layout = relatedapplayout;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the layout only once the animation has finished, so the fade plays out before the
		// view vanishes.
		layout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
