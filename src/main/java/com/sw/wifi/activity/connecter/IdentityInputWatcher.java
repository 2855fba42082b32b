/*
 * Watches the identity field and asks KeyCodeActivity to refresh its identity button after every
 * change, whether typed or set in code.
 */
package com.sw.wifi.activity.connecter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the identity confirm button in step with the identity field.
 */
class IdentityInputWatcher
  implements TextWatcher
{
  final KeyCodeActivity activity;

  IdentityInputWatcher(KeyCodeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Runs once per edit, after the text is final, so the button sees the new value.
   */
  public void afterTextChanged(Editable s) {
    this.activity.updateIdentityButton();
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
