/*
 * Entry screen for an identity string, with no scanner; the confirm button stays disabled while
 * the trimmed input is empty. login saves the input with type 1, dispatches a request and
 * finishes. Back, an outside touch and the close button all call closeWithResult, which broadcasts
 * the raw text under this screen's own close action and then finishes.
 */
package com.sw.wifi.activity.connecter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.analytics.stats.EventStats;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.accesscontrol.BacRequestTask;

public class UserCodeActivity extends BaseActivity
{
  private EditText codeInput;
  private Button confirmButton;

  /**
   * Returns true only when the touch lies beyond the decor view's bounds by more than the scaled
   * window slop.
   */
  private boolean isTouchOutside(Activity activity, MotionEvent event)
  {
    int x = (int)event.getX();
    int y = (int)event.getY();
    int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
    View decorView = activity.getWindow().getDecorView();
    if ((x >= -slop) && (y >= -slop) && (x <= slop + decorView.getWidth()) && (y <= slop + decorView.getHeight())) {
      return false;
    }
    return true;
  }

  final void updateConfirmButton() {
    String code = this.codeInput.getText().toString().trim();
    if (code.length() < 1) {
      this.confirmButton.setEnabled(false);
      this.confirmButton.setTextColor(Color.BLACK);
    }
    else {
      this.confirmButton.setEnabled(true);
      this.confirmButton.setTextColor(Color.WHITE);
    }
  }

  /**
   * Uses a different action from the KeyCode and NotBarCode screens, so a receiver can tell which
   * screen closed; the extra key is the same.
   */
  private void sendResultBroadcast()
  {
    String code = this.codeInput.getText().toString();

    Intent intent = new Intent("com.sw.usercode.close");
    intent.putExtra("com.sw.extra.qrcode", code);
    sendBroadcast(intent);
  }

  public void closeWithResult()
  {
    sendResultBroadcast();
    finish();
  }

  /**
   * Always type 1, the same value the KeyCode screen stores for identity mode; the is_bac flag
   * chooses between a BacRequestTask and the default task.
   */
  public void login(View view)
  {
    Prefs.putString("qr_code", this.codeInput.getText().toString().trim());
    Prefs.putInt("qr_code_type", 1);
    EventStats.onEvent(this, "2007");
    if (Prefs.getBoolean("is_bac", false)) {
      TaskManager.getInstance().dispatch(new BacRequestTask());
    }else
    {
      AppHelper.submitDefaultTask();
    }

    finish();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_code);
    this.codeInput = ((EditText)findViewById(R.id.identity_input));
    this.confirmButton = ((Button)findViewById(R.id.confirm_btn));
    this.codeInput.addTextChangedListener(new UserCodeInputWatcher(this));
    ((ImageButton)findViewById(R.id.close_btn)).setOnClickListener(new UserCodeCloseListener(this));

    // Runs after the listeners are attached; an empty field leaves the button disabled.
    updateConfirmButton();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      closeWithResult();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  public boolean onTouchEvent(MotionEvent event) {
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (isTouchOutside(this, event))) {
      closeWithResult();
      return true;
    }

    return super.onTouchEvent(event);
  }
}
