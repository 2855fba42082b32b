package com.sw.wifi.activity.connecter;

import android.view.View;

/**
 * Confirm handler; RESULT_OK (-1) tells the caller the explanation was acknowledged.
 */
class ShuomingConfirmListener
  implements View.OnClickListener
{
  final ShuomingActivity activity;

  ShuomingConfirmListener(ShuomingActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.setResult(-1);
    this.activity.finish();
  }
}
