/*
 * Watches the user code field so UserCodeActivity can update its confirm button after each edit.
 */
package com.sw.wifi.activity.connecter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the confirm button in step with the user code field.
 */
class UserCodeInputWatcher
  implements TextWatcher
{
  final UserCodeActivity activity;

  UserCodeInputWatcher(UserCodeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Fires after every change, including text set from code, so the button always reflects the
   * field.
   */
  public void afterTextChanged(Editable s) {
    this.activity.updateConfirmButton();
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
