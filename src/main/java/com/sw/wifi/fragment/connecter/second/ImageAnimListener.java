/*
 * When the watched animation ends, starts the stored animation on the fragment's button icon,
 * which chains two animations one after the other; start and repeat events are ignored.
 */
package com.sw.wifi.fragment.connecter.second;

import android.view.animation.Animation;

class ImageAnimListener implements Animation.AnimationListener {
  final ConnectStatusFragment outer;

  private final Animation animation;

  ImageAnimListener(ConnectStatusFragment ConnectStatusFragment, Animation animation) {
    this.outer = ConnectStatusFragment;
    this.animation = animation;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.outer.buttonIcon.startAnimation(this.animation);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
