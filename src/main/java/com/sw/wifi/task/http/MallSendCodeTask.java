/*
 * Asks the mall to send a verification code to a phone, over an unsigned GET. The reply's boolean
 * result sets OK or ERROR; on failure msg is read with getString, so a missing msg throws
 * JSONException.
 */
package com.sw.wifi.task.http;

import org.json.JSONException;
import org.json.JSONObject;

public class MallSendCodeTask extends HttpTask
{
  public MallSendCodeTask(String phone)
  {
    this.method = HttpTask.HttpMethod.GET;
    String withPhone = this.params.concat("&phone=").concat(phone);
    this.params = withPhone;
  }

  @Override
  public String getUrl()
  {
    return this.appBaseUrl.concat("/mall/send_code");
  }

  @Override
  protected void parseResponse(String response)
    throws JSONException
  {
    JSONObject json = new JSONObject(response);
    if (json.getBoolean("result"))
    {
      HttpTask.ResultCode okCode = HttpTask.ResultCode.OK;
      setResultCode(okCode);
    }
    else
    {
      HttpTask.ResultCode errorCode = HttpTask.ResultCode.ERROR;
      setResultCode(errorCode);
      String msg = json.getString("msg");
      setResultMessage(msg);
    }
  }
}
