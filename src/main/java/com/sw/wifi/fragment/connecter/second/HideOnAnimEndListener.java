/*
 * Listener for the in animation started by AnimHandler. When that animation ends, the extra icon
 * becomes INVISIBLE and keeps its layout space; start and repeat events are ignored.
 */
package com.sw.wifi.fragment.connecter.second;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimEndListener implements Animation.AnimationListener {
  final AnimHandler outer;

  HideOnAnimEndListener(AnimHandler animHandler) {
    this.outer = animHandler;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.outer.outer.extraIcon.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
