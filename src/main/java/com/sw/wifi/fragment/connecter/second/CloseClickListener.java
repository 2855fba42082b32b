/*
 * Close button handler: hides the notice bar with GONE, so it no longer takes layout space.
 */
package com.sw.wifi.fragment.connecter.second;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final HomeFragment outer;

  CloseClickListener(HomeFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void onClick(View view) {
    this.outer.noticeLayout.setVisibility(View.GONE);
  }
}
