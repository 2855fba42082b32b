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

  public void afterTextChanged(Editable paramEditable) {
    this.activity.updateCodeButton();
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
  }
}
