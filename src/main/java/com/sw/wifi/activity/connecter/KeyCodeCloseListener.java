/*
 * Click handler for the KeyCode close button; it calls closeWithResult, so the current entry is
 * broadcast before the screen finishes.
 */
package com.sw.wifi.activity.connecter;

import android.view.View;

class KeyCodeCloseListener
  implements View.OnClickListener
{
  final KeyCodeActivity activity;

  KeyCodeCloseListener(KeyCodeActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view) {
    this.activity.closeWithResult();
  }
}
