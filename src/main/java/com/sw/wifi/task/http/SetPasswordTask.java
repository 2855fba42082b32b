/*
 * Sets a password for the stored user by POST, signing appId, the user id and the raw password. On
 * code 0 it copies user_id into old_user_id and marks is_logined true without changing user_id;
 * other codes record an ERROR with the server message.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordTask extends HttpTask
{
  public SetPasswordTask(String password)
  {
    // Captured at construction, so the sign and the userId parameter name the user stored at that
    // moment.
    String userId = String.valueOf(Prefs.getInt("user_id"));
    HttpTask.HttpMethod httpMethod = HttpTask.HttpMethod.POST;
    this.method = httpMethod;
    StringBuilder signSource = new StringBuilder();
    signSource.append(this.appId).append("|");
    signSource.append(userId).append("|");
    // The sign uses the password as typed, while the passwd parameter carries its
    // StringUtil.encode form, so both come from the same input string.
    signSource.append(password).append("|");
    signSource.append("SIGN_KEY_PLACEHOLDER");
    String encoded = StringUtil.encode(signSource.toString());
    this.sign = Md5.md5(encoded).toUpperCase(Locale.getDefault());
    String withPassword = this.params.concat("&passwd=").concat(StringUtil.encode(password));
    String withUserId = withPassword.concat("&userId=").concat(userId);
    String withSign = withUserId.concat("&sign=").concat(this.sign);
    this.params = withSign;
  }

  @Override
  public String getUrl()
  {
    return this.userBaseUrl.concat("/user/setPassword");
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
      int oldUserId = Prefs.getInt("user_id");
      Prefs.applyInt("old_user_id", oldUserId);
      Prefs.applyBoolean("is_logined", true);
    }
    else
    {
      HttpTask.ResultCode resultCode = HttpTask.ResultCode.ERROR;
      setResultCode(resultCode, code);
      setResultMessage(msg);
    }
  }
}
