package com.sw.wifi.activity.connecter;

import android.app.Activity;
import android.view.View;

/**
 * Confirm handler; RESULT_OK tells the caller the explanation was acknowledged.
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
    this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
  }
}
