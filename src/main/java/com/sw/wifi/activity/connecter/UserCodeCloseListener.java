/*
 * Click handler for the UserCode close button; it calls closeWithResult, which broadcasts the
 * entered text and finishes the screen.
 */
package com.sw.wifi.activity.connecter;

import android.view.View;

class UserCodeCloseListener
  implements View.OnClickListener
{
  final UserCodeActivity activity;

  UserCodeCloseListener(UserCodeActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.closeWithResult();
  }
}
