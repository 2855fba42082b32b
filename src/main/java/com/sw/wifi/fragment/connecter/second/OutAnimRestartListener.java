/*
 * When its animation ends, starts the stored animation on the wifi icon unless iconHidden is set.
 * The flag is read at every end, so setting it ends the repetition after the current run.
 */
package com.sw.wifi.fragment.connecter.second;

import android.view.animation.Animation;

class OutAnimRestartListener implements Animation.AnimationListener {
  final ConnectStatusFragment outer;

  private final Animation animation;

  OutAnimRestartListener(ConnectStatusFragment ConnectStatusFragment, Animation animation) {
    this.outer = ConnectStatusFragment;
    this.animation = animation;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (!this.outer.iconHidden) {
      this.outer.wifiIcon.startAnimation(this.animation);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
