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

  public void afterTextChanged(Editable paramEditable) {
    this.activity.updateIdentityButton();
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
  }
}
