package com.sw.wifi.activity.connecter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the code confirm button in step with the code field.
 */
class CodeInputWatcher
  implements TextWatcher
{
  final KeyCodeActivity activity;

  CodeInputWatcher(KeyCodeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Runs after every edit, including setText from code, so the button follows the field's current
   * content.
   */
  public void afterTextChanged(Editable s) {
    this.activity.updateCodeButton();
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
