/*
 * Shows a long toast on whichever thread runs it, built from the award_points string resource with
 * the integral filled in.
 */
package com.sw.wifi.task.http;

import android.widget.Toast;

import com.sw.wifi.R;
import com.sw.wifi.common.AppHelper;

class AwardToastRunnable
  implements Runnable
{
  final AppInstallTask task;
  private final int integral;

  AwardToastRunnable(AppInstallTask task, int integral)
  {
    this.task = task;
    this.integral = integral;
  }

  @Override
  public void run()
  {
    // Uses the application context from AppHelper, so no activity is needed.
    String message = String.format(AppHelper.app.getString(R.string.award_points), new Object[] { Integer.valueOf(this.integral) });
    Toast.makeText(AppHelper.app, message, Toast.LENGTH_LONG).show();
  }
}
