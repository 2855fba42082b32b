/*
 * End listener for AnimHandler's out animation. It makes the extra icon visible, sets the Wi-Fi
 * logo on it and starts the stored in animation on it; that animation's own listener hides the
 * icon again.
 */
package com.sw.wifi.fragment.connecter.second;

import android.view.View;
import android.view.animation.Animation;

class ShowIconAnimListener implements Animation.AnimationListener {
  final AnimHandler outer;

  private final Animation animation;

  ShowIconAnimListener(AnimHandler animHandler, Animation animation) {
    this.outer = animHandler;
    this.animation = animation;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.outer.outer.extraIcon.setVisibility(View.VISIBLE);
    this.outer.outer.extraIcon.setImageDrawable(this.outer.outer.context.getResources().getDrawable(
    		com.sw.wifi.R.drawable.wifi_logo));
    this.outer.outer.extraIcon.startAnimation(this.animation);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
