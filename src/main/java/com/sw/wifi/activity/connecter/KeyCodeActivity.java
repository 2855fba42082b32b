/*
 * Screen where the user enters an access code, typed or scanned, or in identity mode an identity
 * string, and then submits it or closes. The radio group's listener stores the chosen mode in
 * checkedModeId, and both login and sendResultBroadcast read it to pick which input to use. Text
 * watchers feed updateCodeButton and updateIdentityButton, which enable a confirm button only for
 * non-blank input. Back, a touch outside the window and the close button all go through
 * closeWithResult, which broadcasts the raw entry and then finishes. login instead saves the
 * trimmed entry to Prefs, dispatches a request and finishes without broadcasting.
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
import android.widget.RadioGroup;

import com.analytics.stats.EventStats;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.accesscontrol.BacRequestTask;
import com.zxing.activity.CaptureActivity;

public class KeyCodeActivity extends BaseActivity
  implements RadioGroup.OnCheckedChangeListener
{
  private EditText qrCodeInput;
  private EditText idInput;
  private Button codeButton;
  private Button identityButton;
  private View scanPanel;
  private RadioGroup modeGroup;
  /**
   * Defaults to code mode; onCreate only calls check for identity mode, so otherwise this default
   * decides what login and the broadcast read.
   */
  private int checkedModeId = R.id.code_mode_btn;
  private View codePanel;
  private View identityPanel;

  /**
   * Event coordinates are relative to the window, so a touch counts as outside only beyond the
   * decor view's edges plus the scaled slop; with slop 16 and width 480, x = -20 or 500 is outside
   * while -10 or 490 is inside.
   */
  private boolean isTouchOutside(Activity activity, MotionEvent event) {
    int x = (int)event.getX();
    int y = (int)event.getY();
    int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
    View decorView = activity.getWindow().getDecorView();
    if ((x >= -slop) && (y >= -slop) && (x <= slop + decorView.getWidth()) && (y <= slop + decorView.getHeight())) {
      return false;
    }
    return true;
  }

  /**
   * The length check runs on trimmed text, so input of only spaces keeps the button disabled with
   * black text; white text marks it enabled.
   */
  final void updateCodeButton()
  {
    String code = this.qrCodeInput.getText().toString().trim();
    if (code.length() < 1) {
      this.codeButton.setEnabled(false);
      this.codeButton.setTextColor(Color.BLACK);
    }
    else {
      this.codeButton.setEnabled(true);
      this.codeButton.setTextColor(Color.WHITE);
    }
  }

  final void updateIdentityButton() {
    String identity = this.idInput.getText().toString().trim();
    if (identity.length() < 1) {
      this.identityButton.setEnabled(false);
      this.identityButton.setTextColor(Color.BLACK);
    }
    else {
      this.identityButton.setEnabled(true);
      this.identityButton.setTextColor(Color.WHITE);
    }
  }

  /**
   * Sends untrimmed text, unlike login, which trims; the identity field is used only when identity
   * mode is checked, and any other mode id falls back to the code field.
   */
  private void sendResultBroadcast() {
    String entry = this.qrCodeInput.getText().toString();
    if (this.checkedModeId == R.id.identity_mode_btn) {
      entry = this.idInput.getText().toString();
    }

    Intent intent = new Intent("com.sw.keycode.close");
    intent.putExtra("com.sw.extra.qrcode", entry);
    sendBroadcast(intent);
  }

  public void closeWithResult() {
    sendResultBroadcast();
    finish();
  }

  public void login(View view) {
    // Code mode saves the code field with type 0; any other checked mode saves the identity field
    // with type 1, which onCreate reads back to reopen in that mode.
    Prefs.putString("qr_code", this.checkedModeId == R.id.code_mode_btn ? this.qrCodeInput.getText().toString().trim() : this.idInput.getText().toString().trim());
    Prefs.putInt("qr_code_type", this.checkedModeId == R.id.code_mode_btn ? 0 : 1);
    EventStats.onEvent(this, "2007");
    // The saved is_bac flag picks the request: a BacRequestTask when set, otherwise the default
    // task; either way the screen finishes without the close broadcast.
    if (Prefs.getBoolean("is_bac", false)) {
      TaskManager.getInstance().dispatch(new BacRequestTask());
    }
    else
    {
      AppHelper.submitDefaultTask();
    }

    finish();
  }

  /**
   * The request code is not checked, so any OK result is taken as a scan; its "result" extra
   * replaces the code field, and the button state is refreshed directly.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      Bundle extras = data.getExtras();
      String qrCode = extras.getString("result");
      this.qrCodeInput.setText(qrCode);
      updateCodeButton();
    }
  }

  /**
   * Ids other than the two mode buttons only update checkedModeId and leave panel visibility as it
   * was.
   */
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    this.checkedModeId = checkedId;
    switch (checkedId) {
    case R.id.code_mode_btn:
      // INVISIBLE rather than GONE, so the hidden panel keeps its space and the layout does
      // not shift when switching.
      this.codePanel.setVisibility(View.VISIBLE);
      this.identityPanel.setVisibility(View.INVISIBLE);
      break;
    case R.id.identity_mode_btn:
      this.codePanel.setVisibility(View.INVISIBLE);
      this.identityPanel.setVisibility(View.VISIBLE);
    }

  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.key_code);
    this.qrCodeInput = ((EditText)findViewById(R.id.qr_code_input));
    this.scanPanel = findViewById(R.id.scan_panel);
    this.modeGroup = ((RadioGroup)findViewById(R.id.mode_group));
    this.modeGroup.setOnCheckedChangeListener(this);
    this.codePanel = findViewById(R.id.code_panel);
    this.identityPanel = findViewById(R.id.identity_panel);
    this.idInput = ((EditText)findViewById(R.id.identity_input));
    // Identity launch hides the scanner and shows the mode switch; otherwise only the
    // scan and code panels appear.
    if (getIntent().getBooleanExtra("isIdentity", false)) {
      this.scanPanel.setVisibility(View.GONE);
      this.modeGroup.setVisibility(View.VISIBLE);
      this.codePanel.setVisibility(View.VISIBLE);
      this.identityPanel.setVisibility(View.GONE);
      // The listener was set above, so this check runs onCheckedChanged, which makes the identity
      // panel visible in place of the GONE just set.
      if (Prefs.getInt("qr_code_type") == 1)
        this.modeGroup.check(R.id.identity_mode_btn);
    }
    else
    {
      this.scanPanel.setVisibility(View.VISIBLE);
      this.codePanel.setVisibility(View.VISIBLE);
      this.modeGroup.setVisibility(View.GONE);
      this.identityPanel.setVisibility(View.GONE);
    }
    this.codeButton = ((Button)findViewById(R.id.confirm_btn));
    this.identityButton = ((Button)findViewById(R.id.identity_confirm_btn));
    this.idInput.addTextChangedListener(new IdentityInputWatcher(this));
    this.qrCodeInput.addTextChangedListener(new CodeInputWatcher(this));
    // Applies the initial enabled state; with empty fields both buttons start disabled.
    updateCodeButton();
    updateIdentityButton();
    ((ImageButton)findViewById(R.id.close_btn)).setOnClickListener(new KeyCodeCloseListener(this));
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Leaving by back still broadcasts the current entry.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      closeWithResult();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  public boolean onTouchEvent(MotionEvent event) {
    // Only the first touch outside the window closes the screen.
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
