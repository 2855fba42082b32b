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

  public void afterTextChanged(Editable paramEditable) {
    this.activity.updateConfirmButton();
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
  }
}
