/*
 * Puts the connect button back into its idle state. It clears the icon and status animations,
 * hides the status icon, stops the loading animation, re-enables the button with the default Wi-Fi
 * drawable, plays a short pulse and restarts the Wi-Fi animation.
 */
package com.sw.wifi.fragment.connecter.second;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.sw.wifi.R;

class ResetButtonRunnable implements Runnable {
  final ConnectStatusFragment outer;

  ResetButtonRunnable(ConnectStatusFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void run() {
    this.outer.buttonIcon.clearAnimation();
    this.outer.statusIcon.setVisibility(View.INVISIBLE);
    this.outer.stopLoadingAnimation();
    this.outer.statusIcon.clearAnimation();

    // Scales from 1.0 to 1.1 about the view centre over 100 ms as a short pulse.
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F,
        Animation.RELATIVE_TO_SELF, 0.5F);
    scaleAnimation.setDuration(100L);

    // This undoes the disable that ConnectClickListener applies when an attempt starts.
    this.outer.connectButton.setEnabled(true);
    this.outer.buttonIcon.setImageDrawable(this.outer.context.getResources().getDrawable(R.drawable.wifi_btn));
    this.outer.buttonIcon.startAnimation(scaleAnimation);
    this.outer.startWifiAnimation();
  }
}
