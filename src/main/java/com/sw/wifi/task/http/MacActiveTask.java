/*
 * Activates the device by MAC and logs it in. The constructor signs MAC, IMEI, OS type and version
 * and the stored ac_number, then sends the stored qr_code with the sign. On code 0 it calls
 * WifiUtil.onLoginSucceeded, stores the user id, points, sign-in data, login time and phone, then
 * flushes queued offline tasks through TaskManager. On an error code, a server error or a network
 * error it clears those queued tasks instead.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.task.TaskManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MacActiveTask extends HttpTask
{
  public MacActiveTask()
  {
    StringBuilder signSource = new StringBuilder();
    signSource.append(this.appMac).append("|");
    signSource.append(this.appImei).append("|");
    signSource.append(this.osType).append("|");
    signSource.append(this.osVersion).append("|");
    // ac_number is signed but not sent; it is read from Prefs at construction.
    signSource.append(Prefs.getString("ac_number")).append("|");
    signSource.append("SIGN_KEY_PLACEHOLDER");
    String encoded = StringUtil.encode(signSource.toString());
    this.sign = Md5.md5(encoded).toUpperCase(Locale.getDefault());
    String withQrCode = this.params.concat("&qrcode=").concat(Prefs.getString("qr_code"));
    String withSign = withQrCode.concat("&sign=").concat(this.sign);
    this.params = withSign;
  }

  @Override
  public String getUrl()
  {
    return this.userBaseUrl.concat("/user/macActive");
  }

  @Override
  protected void parseResponse(String response)
    throws JSONException
  {
    JSONObject json = new JSONObject(response);
    int code = json.getInt("code");
    String msg = json.optString("msg");
    LogHelper.info("HttpConnecter", "msg:" + msg);
    LogHelper.info("HttpConnecter", "msgCode:" + code);
    if (code == 0)
    {
      JSONObject result = json.getJSONObject("result");
      WifiUtil.onLoginSucceeded();
      String userIdText = result.getString("userId");
      // An empty userId leaves the stored id untouched.
      if (!StringUtil.isEmpty(userIdText))
      {
        int userId = Integer.parseInt(userIdText);
        // A zero id from the server is stored as -1
        Prefs.applyInt("user_id", userId == 0 ? -1 : userId);
      }
      parseIntegral(result);
      parseSignIn(result);
      long now = System.currentTimeMillis();
      Prefs.applyLong("last_login_time", now);
      String phone = result.optString("phone");
      Prefs.applyString("phone_number", phone);
      // Flushing happens only here, after all the Prefs writes above.
      TaskManager.getInstance().flushOfflineTasks();
    }
    else
    {
      HttpTask.ResultCode resultCode = HttpTask.ResultCode.ERROR;
      setResultCode(resultCode, code);
      setResultMessage(msg);
      TaskManager.getInstance().clearOfflineTasks();
    }
  }

  /**
   * Both overrides keep the base error handling and add the clear, so a server or network failure
   * also drops queued offline tasks.
   */
  @Override
  public void setServerError()
  {
    super.setServerError();
    TaskManager.getInstance().clearOfflineTasks();
  }

  @Override
  public void setNetworkError()
  {
    super.setNetworkError();
    TaskManager.getInstance().clearOfflineTasks();
  }
}
