/*
 * Click handler for the NotBarCode close button; it calls closeWithResult, so the entered code is
 * broadcast and the screen finishes, as with the back key.
 */
package com.sw.wifi.activity.connecter;

import android.view.View;

class NotBarCodeCloseListener
  implements View.OnClickListener
{
  final NotBarCodeActivity activity;

  NotBarCodeCloseListener(NotBarCodeActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.closeWithResult();
  }
}
