/*
 * Handles message 1 by chaining two animations: the out animation plays on the fragment's button
 * icon, its end shows the extra icon and starts the in animation, and the in animation's end hides
 * that icon. Other message codes do nothing.
 */
package com.sw.wifi.fragment.connecter.second;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sw.wifi.R;

class AnimHandler extends Handler {
  final ConnectStatusFragment outer;

  AnimHandler(ConnectStatusFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        Animation outAnim = AnimationUtils.loadAnimation(this.outer.context, R.anim.wifi_out);
        Animation inAnim = AnimationUtils.loadAnimation(this.outer.context, R.anim.wifi_in);
        inAnim.setAnimationListener(new HideOnAnimEndListener(this));
        outAnim.setAnimationListener(new ShowIconAnimListener(this, inAnim));
        this.outer.buttonIcon.startAnimation(outAnim);
        break;
      default:
    }
  }
}
