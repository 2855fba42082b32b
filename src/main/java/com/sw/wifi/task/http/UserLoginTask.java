/*
 * Logs a user in by POST with a login name and password, signing only appId and the password. On
 * code 0 it sets is_logined, moves the previous user_id into old_user_id, then stores the returned
 * user id, integral and phone. Other codes record an ERROR with the server message.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginTask extends HttpTask
{
  public UserLoginTask(String login, String password)
  {
    HttpTask.HttpMethod httpMethod = HttpTask.HttpMethod.POST;
    this.method = httpMethod;
    StringBuilder signSource = new StringBuilder();
    signSource.append(this.appId).append("|");
    // The login name is not signed, so changing it keeps the same sign.
    signSource.append(password).append("|");
    signSource.append("SIGN_KEY_PLACEHOLDER");
    String encoded = StringUtil.encode(signSource.toString());
    this.sign = Md5.md5(encoded).toUpperCase(Locale.getDefault());
    String withLogin = this.params.concat("&login=").concat(StringUtil.encode(login));
    String withPassword = withLogin.concat("&pwd=").concat(StringUtil.encode(password));
    String withSign = withPassword.concat("&sign=").concat(this.sign);
    this.params = withSign;
  }

  @Override
  public String getUrl()
  {
    return this.userBaseUrl.concat("/user/userLogin");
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
      Prefs.applyBoolean("is_logined", true);
      JSONObject result = json.getJSONObject("result");
      // Must run before user_id is overwritten; otherwise old_user_id would receive the new id.
      int oldUserId = Prefs.getInt("user_id");
      Prefs.applyInt("old_user_id", oldUserId);
      int userId = result.getInt("userId");
      Prefs.applyInt("user_id", userId);
      int integral = result.getInt("integral");
      Prefs.applyInt("integral", integral);
      // phone uses getString, so a reply without it throws after user_id and integral are already
      // stored.
      String phone = result.getString("phone");
      Prefs.applyString("phone_number", phone);
    }
    else
    {
      HttpTask.ResultCode resultCode = HttpTask.ResultCode.ERROR;
      setResultCode(resultCode, code);
      setResultMessage(msg);
    }
  }
}
