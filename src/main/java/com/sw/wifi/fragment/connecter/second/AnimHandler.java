package com.sw.wifi.fragment.connecter.second;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sw.wifi.R;

/**
 * On message 1, plays wifi_out on the button icon and then wifi_in on the extra icon.
 */
class AnimHandler extends Handler {
  final ConnectStatusFragment outer;

  AnimHandler(ConnectStatusFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        Animation animation = AnimationUtils.loadAnimation(this.outer.context, R.anim.wifi_out);
        Animation tempAnim = AnimationUtils.loadAnimation(this.outer.context, R.anim.wifi_in);
        tempAnim.setAnimationListener(new HideOnAnimEndListener(this));
        // wifi_in starts only after wifi_out ends, through ShowIconAnimListener.
        animation.setAnimationListener(new ShowIconAnimListener(this, tempAnim));
        this.outer.buttonIcon.startAnimation(animation);
        break;
      default:
    }
  }
}
