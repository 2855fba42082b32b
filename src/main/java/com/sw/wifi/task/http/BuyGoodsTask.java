/*
 * Buys one unit of a mall item over GET, using a phone verification code. The constructor signs
 * appId, osType and goodsId, then appends the code, goods id, a fixed quantity of 1, mobile, sign
 * and stored user id. The optional setters add encoded delivery or game fields and must be called
 * before the request is sent. A code 0 reply stores the new integral and timespan in Prefs; other
 * codes become an ERROR with the server message.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.GoodsInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyGoodsTask extends HttpTask
{
  public BuyGoodsTask(GoodsInfo goodsInfo, String mobile, String verifyCode)
  {
    HttpMethod httpMethod = HttpTask.HttpMethod.GET;
    this.method = httpMethod;
    StringBuilder signSource = new StringBuilder();
    String appIdValue = String.valueOf(this.appId);
    signSource.append(appIdValue).append("|");
    String osTypeValue = this.osType;
    signSource.append(osTypeValue).append("|");
    int goodsId = goodsInfo.getGoodsId();
    // Only these three values and the fixed key are signed; mobile and the verification code are
    // sent unsigned.
    signSource.append(goodsId).append("|").append("SIGN_KEY_PLACEHOLDER");
    String encoded = StringUtil.encode(signSource.toString());
    String signValue = Md5.md5(encoded).toUpperCase(Locale.getDefault());
    this.sign = signValue;
    // verifyCode and mobile are appended as given, unlike the setter values below, which go
    // through StringUtil.encode.
    String withCode = this.params.concat("&verfyCode=").concat(verifyCode);
    String withGoodsId = withCode.concat("&goodsId=").concat(String.valueOf(goodsInfo.getGoodsId()));
    String withGoodsNum = withGoodsId.concat("&goodsNum=1");
    String withMobile = withGoodsNum.concat("&mobile=").concat(mobile);
    String withSign = withMobile.concat("&sign=").concat(this.sign);
    String withUserId = withSign.concat("&userId=").concat(String.valueOf(Prefs.getInt("user_id")));
    this.params = withUserId;
  }

  @Override
  public String getUrl()
  {
    return this.appBaseUrl.concat("/mall/goodsBuy");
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
      int integral = result.getInt("integral");
      // Both values overwrite the stored ones. integral is written before timespan is read, so a
      // reply missing timespan still updates integral before the JSONException.
      Prefs.applyInt("integral", integral);
      int timespan = result.getInt("timespan");
      Prefs.applyInt("timespan", timespan);
    }
    else
    {
      HttpTask.ResultCode resultCode = HttpTask.ResultCode.ERROR;
      setResultCode(resultCode, code);
      setResultMessage(msg);
    }
  }

  /**
   * Each setter appends another parameter, so calling one twice sends the key twice.
   */
  public void setGameArea(String gameArea)
  {
    this.params = this.params.concat("&gameArea=").concat(StringUtil.encode(gameArea));
  }

  public void setGameAccount(String gameAccount)
  {
    this.params = this.params.concat("&gameAccount=").concat(StringUtil.encode(gameAccount));
  }

  public void setConsignee(String consignee)
  {
    this.params = this.params.concat("&consignee=").concat(StringUtil.encode(consignee));
  }

  public void setAddress(String address)
  {
    this.params = this.params.concat("&address=").concat(StringUtil.encode(address));
  }
}
