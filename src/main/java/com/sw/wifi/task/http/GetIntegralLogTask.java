/*
 * Fetches the current user's points history over GET, asking for up to 40 entries, signed with
 * appId and the stored user id. On code 0 each element of result.list becomes an IntegralLog with
 * its time, points, action name and type; other codes record an ERROR and the server message.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.IntegralLog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIntegralLogTask extends HttpTask
{
  /**
   * Starts empty, so getIntegralLogs returns an empty list rather than null before a request or
   * after a failed one.
   */
  private ArrayList integralLogs = new ArrayList();

  public GetIntegralLogTask()
  {
    // Read once here and used in both the sign and the userId parameter, so the two always agree.
    String userId = String.valueOf(Prefs.getInt("user_id"));
    this.method = HttpTask.HttpMethod.GET;
    StringBuilder signSource = new StringBuilder();
    signSource.append(this.appId).append("|");
    signSource.append(userId).append("|").append("SIGN_KEY_PLACEHOLDER");
    String encoded = StringUtil.encode(signSource.toString());
    this.sign = Md5.md5(encoded).toUpperCase(Locale.getDefault());
    String withUserId = this.params.concat("&userId=").concat(userId);
    String withListNum = withUserId.concat("&listNum=40");
    String withSign = withListNum.concat("&sign=").concat(this.sign);
    this.params = withSign;
  }

  @Override
  public String getUrl()
  {
    return this.userBaseUrl.concat("/user/getIntegralLog");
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
      JSONArray list = json.getJSONObject("result").getJSONArray("list");
      // Entries are collected in a local list and assigned only after the loop, so a JSONException
      // on a bad entry leaves the previous list in place.
      ArrayList logs = new ArrayList();
      JSONObject item;
      for (int j = 0; j < list.length(); j++)
      {
        item = list.getJSONObject(j);
        IntegralLog log = new IntegralLog();
        String createTime = item.getString("createTime");
        log.setTime(createTime);
        int integral = item.getInt("integral");
        log.setPoints(integral);
        String actionName = item.getString("actionName");
        log.setDescription(actionName);
        String type = item.getString("type");
        log.setType(type);
        logs.add(log);
      }
      this.integralLogs = logs;
    }
    else
    {
      HttpTask.ResultCode resultCode = HttpTask.ResultCode.ERROR;
      setResultCode(resultCode, code);
      setResultMessage(msg);
    }
  }

  public ArrayList getIntegralLogs()
  {
    return this.integralLogs;
  }
}
