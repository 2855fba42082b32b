/*
 * Reports an app install to the server and awards points. The constructor builds a signed query
 * string from the app's id and package name plus the stored user id, and parseResponse reads the
 * reply. On code 0 it passes the result to the shared parseIntegral and, when both appIntegral and
 * appTime are positive, posts an AwardToastRunnable to the main thread. Any other code is recorded
 * as an ERROR with the server message.
 */
package com.sw.wifi.task.http;

import android.os.Handler;
import android.os.Looper;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.AppInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallTask extends HttpTask
{
  private AppInfo appInfo;

  public AppInstallTask(AppInfo appInfo)
  {
    // The sign source joins appId, appMac, package name and osType with '|' and ends with a fixed
    // key. It must be built before params because the &sign= value reads this.sign.
    StringBuilder signSource = new StringBuilder();
    signSource.append(this.appId).append("|");
    signSource.append(this.appMac).append("|");
    String packageName = appInfo.getPackageName();
    signSource.append(packageName).append("|");
    signSource.append(this.osType).append("|");
    signSource.append("SIGN_KEY_PLACEHOLDER");
    String encoded = StringUtil.encode(signSource.toString());
    this.sign = Md5.md5(encoded).toUpperCase(Locale.getDefault());
    String withAppId = this.params.concat("&appId=").concat(String.valueOf(appInfo.getAppId()));
    String withClientId = withAppId.concat("&appClientId=1");
    String withPackage = withClientId.concat("&appPackageName=").concat(appInfo.getPackageName());
    String withSign = withPackage.concat("&sign=").concat(this.sign);
    // The user id is read from Prefs here, so a login that happens after construction does not
    // change what this task sends.
    String withUserId = withSign.concat("&userId=").concat(String.valueOf(Prefs.getInt("user_id")));
    this.params = withUserId;
    this.appInfo = appInfo;
  }

  @Override
  public String getUrl()
  {
    return this.appBaseUrl + "/app/appinstall";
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
      int appIntegral = result.getInt("appIntegral");
      int appTime = result.getInt("appTime");
      parseIntegral(result);
      // Both values must be positive: an install worth points but zero time, or the reverse, shows
      // no toast.
      if ((appIntegral > 0) && (appTime > 0))
      {
        // Posting to the main looper lets the toast appear even when parseResponse runs on a
        // worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        AwardToastRunnable awardToast = new AwardToastRunnable(this, appIntegral);
        handler.post(awardToast);
      }
    }
    else
    {
      HttpTask.ResultCode resultCode = HttpTask.ResultCode.ERROR;
      setResultCode(resultCode, code);
      setResultMessage(msg);
    }
  }
}
