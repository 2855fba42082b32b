/*
 * Requests a verification code for a phone number over GET. It signs MAC, IMEI, IMSI and the phone
 * with a fixed key, and sends the phone, the stored user id and the sign. parseResponse ignores
 * the body, so only HttpTask's own handling decides the result.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;

import java.util.Locale;

public class SendCodeTask extends HttpTask
{
  public SendCodeTask(String phone)
  {
    this.method = HttpTask.HttpMethod.GET;
    String userId = String.valueOf(Prefs.getInt("user_id"));
    StringBuilder signSource = new StringBuilder();
    signSource.append(this.appMac).append("|");
    signSource.append(this.appImei).append("|");
    signSource.append(this.appImsi).append("|").append(phone).append("|").append("SIGN_KEY_PLACEHOLDER");
    String encoded = StringUtil.encode(signSource.toString());
    this.sign = Md5.md5(encoded).toUpperCase(Locale.getDefault());
    String withPhone = this.params.concat("&phone=").concat(phone);
    // The user id is sent but is not part of the sign.
    String withUserId = withPhone.concat("&userId=").concat(userId);
    String withSign = withUserId.concat("&sign=").concat(this.sign);
    this.params = withSign;
  }

  @Override
  public String getUrl()
  {
    return this.userBaseUrl + "/user/sendCode";
  }

  @Override
  protected void parseResponse(String response)
  {
  }
}
