/*
 * Daily sign-in screen that works out today's streak position from the last sign-in date and count
 * stored in Prefs, then shows the matching points and highlights one of six day slots. initViews
 * calls refreshSignInState, which ends by calling refreshDayViews, so both parts of the screen
 * reflect the same Prefs values. Tapping sign-in shows a loading dialog and dispatches a
 * SignInTask. The activity listens to TaskManager from onStart until onDestroy, and onTaskResult
 * closes the dialog, then either refreshes from Prefs or shows the error message.
 */
package com.sw.wifi.activity.connecter;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;
import com.sw.wifi.task.http.SignInTask;

import java.util.Calendar;
import java.util.Locale;

public class SignInActivity extends BaseActivity
{
  private Button signInButton;
  private Button tipButton;
  private TextView statusText;
  /**
   * Points for each streak slot, indexed 0 to 5; a streak longer than six reuses the last value.
   */
  private int[] signInPoints = { 24, 36, 48, 60, 72, 84 };
  /**
   * Parallel arrays: entry i of each belongs to day slot i, matching signInPoints.
   */
  private TextView[] dayTitles = new TextView[6];
  private TextView[] dayPoints = new TextView[6];
  private TextView[] dayStatus = new TextView[6];
  /**
   * Kept so onTaskResult can cancel the dialog that signin opened; each tap replaces it.
   */
  private Dialog progressDialog;

  private void initViews()
  {
    this.signInButton = ((Button)findViewById(R.id.signin_btn));
    this.tipButton = ((Button)findViewById(R.id.signin_tip));
    this.statusText = ((TextView)findViewById(R.id.status));
    this.dayTitles[0] = ((TextView)findViewById(R.id.signin_day1));
    this.dayTitles[1] = ((TextView)findViewById(R.id.signin_day2));
    this.dayTitles[2] = ((TextView)findViewById(R.id.signin_day3));
    this.dayTitles[3] = ((TextView)findViewById(R.id.signin_day4));
    this.dayTitles[4] = ((TextView)findViewById(R.id.signin_day5));
    this.dayTitles[5] = ((TextView)findViewById(R.id.signin_day6));
    this.dayPoints[0] = ((TextView)findViewById(R.id.signin_day1_point));
    this.dayPoints[1] = ((TextView)findViewById(R.id.signin_day2_point));
    this.dayPoints[2] = ((TextView)findViewById(R.id.signin_day3_point));
    this.dayPoints[3] = ((TextView)findViewById(R.id.signin_day4_point));
    this.dayPoints[4] = ((TextView)findViewById(R.id.signin_day5_point));
    this.dayPoints[5] = ((TextView)findViewById(R.id.signin_day6_point));
    this.dayStatus[0] = ((TextView)findViewById(R.id.signin_day1_status));
    this.dayStatus[1] = ((TextView)findViewById(R.id.signin_day2_status));
    this.dayStatus[2] = ((TextView)findViewById(R.id.signin_day3_status));
    this.dayStatus[3] = ((TextView)findViewById(R.id.signin_day4_status));
    this.dayStatus[4] = ((TextView)findViewById(R.id.signin_day5_status));
    this.dayStatus[5] = ((TextView)findViewById(R.id.signin_day6_status));
    refreshSignInState();
  }

  /**
   * The stored time is parsed at fixed offsets (year 0-4, month 5-7, day 8-10), so it must keep
   * that layout. If that date is today, the count already includes today and is decremented to
   * index the points earned: count 3 gives index 2 and 48 points. Otherwise the count indexes the
   * next sign-in's points, so count 3 gives 60. Indexes are capped at 5.
   */
  private void refreshSignInState()
  {
    String signInTime = Prefs.getString("sign_in_time");
    int signInNum = Prefs.getInt("sign_in_num");
    if (signInNum < 0) {
      signInNum = 0;
    }
    int signYear;
    if (!StringUtil.isEmpty(signInTime)) {
      // Compare the stored sign-in date (year, month, day) with today
      signYear = Integer.parseInt(signInTime.substring(0, 4));
      int signMonth = Integer.parseInt(signInTime.substring(5, 7));
      int signDay = Integer.parseInt(signInTime.substring(8, 10));
      Calendar calendar = Calendar.getInstance(Locale.getDefault());
      // MONTH is zero-based, hence the +1.
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH) + 1;
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      if ((signYear == year) && (signMonth == month) && (signDay == day)) {
        this.signInButton.setEnabled(false);
        this.signInButton.setTextColor(Color.BLACK);
        this.signInButton.setText("已签到");
        this.tipButton.setClickable(false);
        signInNum--;
        if (signInNum < 0)
          signInNum = 0;
        else if (signInNum > 5)
          signInNum = 5;
        this.statusText.setText(String.format("今日获取%d积分", new Object[] { Integer.valueOf(this.signInPoints[signInNum]) }));
      } else {
        // The count was already raised to at least 0 above, so only the upper cap is needed here.
        if (signInNum > 5)
          signInNum = 5;
        this.statusText.setText(String.format("今日获取%d积分", new Object[] { Integer.valueOf(this.signInPoints[signInNum]) }));
      }
    } else {
      // With no stored time, a fixed one-point message is shown and the points table is not used.
      this.statusText.setText("今日获取1积分");
    }
    // The tip button is restyled and made unclickable on every refresh, whichever branch ran
    // above.
    this.tipButton.setBackgroundColor(-2565928);
    this.tipButton.setTextColor(-11119018);
    this.tipButton.setText("连续签到的天数越多，获得奖励越丰厚");
    this.tipButton.setClickable(false);
    refreshDayViews();
  }

  /**
   * Re-reads Prefs and picks the highlighted slot the same way as refreshSignInState: count 4
   * signed today gives slot 3, count 4 not yet signed gives slot 4, and any count of 6 or more
   * ends at slot 5.
   */
  private void refreshDayViews() {
    String signInTime = Prefs.getString("sign_in_time");
    int signInNum = Prefs.getInt("sign_in_num");
    if (signInNum < 0) {
      signInNum = 0;
    }
    // Clamped to 6 so that after today's sign-in a longer streak falls back to the last slot.
    if (signInNum > 6) {
      signInNum = 6;
    }
    int signDay;
    if (!StringUtil.isEmpty(signInTime)) {
      int signYear = Integer.parseInt(signInTime.substring(0, 4));
      int signMonth = Integer.parseInt(signInTime.substring(5, 7));
      signDay = Integer.parseInt(signInTime.substring(8, 10));
      Calendar calendar = Calendar.getInstance(Locale.getDefault());
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH) + 1;
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      if ((signYear == year) && (signMonth == month) && (signDay == day)) {
        signInNum--;
      }
    }
    // Not yet signed in today, a streak of six or more highlights the last slot.
    if (signInNum > 5) {
      signInNum = 5;
    }
    // Every slot is rewritten on each call, so earlier highlighting is reset; non-highlighted
    // slots get their streak label, and the last one reads as more than five days.
    for (int index = 0; index < this.dayTitles.length; index++)
      if (index == signInNum) {
        this.dayTitles[index].setText("今日签到");
        this.dayTitles[index].setTextColor(-4185823);
        this.dayPoints[index].setTextColor(-4185823);
        this.dayStatus[index].setTextColor(-4185823);
      } else {
        this.dayTitles[index].setTextColor(-8487298);
        this.dayPoints[index].setTextColor(Color.DKGRAY);
        this.dayStatus[index].setTextColor(Color.DKGRAY);
        String dayText;
        if (index == this.dayTitles.length - 1)
          dayText = "连续>5天";
        else
          dayText = "连续" + (index + 1) + "天";
        this.dayTitles[index].setText(dayText);
      }
  }

  /**
   * Ignores other task types. On success the buttons are disabled and the state is re-read from
   * Prefs; on failure the task's message is shown as a toast.
   */
  @Override
  public void onTaskResult(HttpTask task)
  {
    if ((task instanceof SignInTask)) {
      if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
        this.progressDialog.cancel();
      }
      if (task.getResultCode() == HttpTask.ResultCode.OK) {
        this.signInButton.setEnabled(false);
        this.signInButton.setTextColor(Color.BLACK);
        this.tipButton.setEnabled(false);
        refreshSignInState();
      } else {
        Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
      }
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.signin_list);
    setTitleText("签到");
    showMenuButton();
    initViews();
  }

  /**
   * Listens for task results until destroyed, so a result arriving while the screen is left still
   * closes the dialog and refreshes the buttons.
   */
  protected void onStart()
  {
    super.onStart();
    TaskManager.getInstance().addListener(this);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Pairs with the addListener in onStart.
    TaskManager.getInstance().removeListener(this);
  }

  /**
   * A new dialog is created on each tap; the SignInTask result arrives later through onTaskResult.
   */
  public void signin(View view) {
    this.progressDialog = AppHelper.createLoadingDialog(this, "正在签到");
    this.progressDialog.show();
    TaskManager.getInstance().dispatch(new SignInTask());
  }
}
