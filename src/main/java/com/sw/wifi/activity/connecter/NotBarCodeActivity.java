/*
 * Single-field form of the code screen: the user types or scans a code, and the confirm button
 * stays disabled while the trimmed text is empty. login saves the code with type 0, dispatches a
 * request and finishes. Back, a touch outside the window and the close button all route through
 * closeWithResult, which broadcasts the raw text under the same close action as the KeyCode screen
 * and then finishes.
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
import com.zxing.activity.CaptureActivity;

public class NotBarCodeActivity extends BaseActivity
{
  private EditText codeInput;
  private Button confirmButton;

  /**
   * Outside means beyond the decor view's bounds by more than the scaled window slop on some side;
   * points within the slop margin count as inside.
   */
  private boolean isTouchOutside(Activity activity, MotionEvent event)
  {
    int x = (int)event.getX();
    int y = (int)event.getY();
    int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
    View decorView = activity.getWindow().getDecorView();
    if ((x >= -slop) && (y >= -slop) && (x <= slop + decorView.getWidth()) && (y <= slop + decorView.getHeight()))
    {
      return false;
    }

    return true;
  }

  final void updateConfirmButton() {
    String code = this.codeInput.getText().toString().trim();

    if (code.length() < 1)
    {
      this.confirmButton.setEnabled(false);
      this.confirmButton.setTextColor(Color.BLACK);
    }
    else
    {
      this.confirmButton.setEnabled(true);
      this.confirmButton.setTextColor(Color.WHITE);
    }
  }

  /**
   * Untrimmed text is broadcast, so surrounding spaces reach the receiver, while login stores the
   * trimmed value.
   */
  private void sendResultBroadcast()
  {
    String code = this.codeInput.getText().toString();

    Intent intent = new Intent("com.sw.keycode.close");
    intent.putExtra("com.sw.extra.qrcode", code);
    sendBroadcast(intent);
  }

  public void closeWithResult()
  {
    sendResultBroadcast();
    finish();
  }

  /**
   * Always stores type 0; a BacRequestTask is dispatched when is_bac is set, otherwise the default
   * task, and the screen finishes without the close broadcast.
   */
  public void login(View view) {
    Prefs.putString("qr_code", this.codeInput.getText().toString().trim());
    Prefs.putInt("qr_code_type", 0);

    EventStats.onEvent(this, "2007");

    if (Prefs.getBoolean("is_bac", false)) {
      TaskManager.getInstance().dispatch(new BacRequestTask());
    } else {
      AppHelper.submitDefaultTask();
    }

    finish();
  }

  /**
   * Any OK result is treated as a scanner reply whatever the request code; the scanned "result"
   * string replaces the field and the button is refreshed.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      Bundle extras = data.getExtras();
      String qrCode = extras.getString("result");
      this.codeInput.setText(qrCode);
      updateConfirmButton();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.not_barcode);
    this.codeInput = ((EditText)findViewById(R.id.qr_code_input));
    this.confirmButton = ((Button)findViewById(R.id.confirm_btn));
    this.codeInput.addTextChangedListener(new NotBarCodeInputWatcher(this));
    // Sets the initial button state; an empty field starts disabled.
    updateConfirmButton();
    ((ImageButton)findViewById(R.id.close_btn)).setOnClickListener(new NotBarCodeCloseListener(this));
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      closeWithResult();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  public boolean onTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN is tested, so one outside tap closes the screen once, not again on the
    // later move or up events.
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (isTouchOutside(this, event))) {
      closeWithResult();
      return true;
    }

    return super.onTouchEvent(event);
  }

  /**
   * Request code 0 pairs with onActivityResult, which fills the code field from the scan.
   */
  public void scanQrcode(View view)
  {
    EventStats.onEvent(this, "2006");
    Intent intent = new Intent(this, CaptureActivity.class);
    startActivityForResult(intent, 0);
  }
}
