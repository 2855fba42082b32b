/*
 * Fetches a page of the current user's mall goods over GET. The constructor signs appId, osType
 * and appMac and appends the sign and the stored user id; setPage then adds the page number and a
 * page size of 10. parseResponse turns result.list into MyAwardGoodsInfo objects through
 * parseGoodsList and parseGoods, and keeps result.totalRows for paging.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.MyAwardGoodsInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyAwardGoodsTask extends HttpTask
{
  /**
   * Both stay at an empty list and 0 until a code 0 reply arrives; an error reply leaves them
   * unchanged.
   */
  private ArrayList goodsList = new ArrayList();
  private int totalRows;

  public GetMyAwardGoodsTask()
  {
    this.method = HttpTask.HttpMethod.GET;
    StringBuilder signSource = new StringBuilder();
    signSource.append(this.appId).append("|");
    signSource.append(this.osType).append("|");
    signSource.append(this.appMac).append("|").append("SIGN_KEY_PLACEHOLDER");
    String encoded = StringUtil.encode(signSource.toString());
    this.sign = Md5.md5(encoded).toUpperCase(Locale.getDefault());
    String withSign = this.params.concat("&sign=").concat(this.sign);
    String withUserId = withSign.concat("&userId=").concat(String.valueOf(Prefs.getInt("user_id")));
    this.params = withUserId;
  }

  private ArrayList parseGoodsList(JSONArray array)
    throws JSONException
  {
    ArrayList list = new ArrayList();
    for (int i = 0; i < array.length(); i++)
    {
      MyAwardGoodsInfo info = parseGoods(array.getJSONObject(i));
      list.add(info);
    }
    return list;
  }

  /**
   * Every key is read with getInt or getString, so an item missing any of them throws
   * JSONException and aborts the whole page. Several values go to setters named differently from
   * their keys, for example status to setAwardCount, mobile to setStatus and receiveTime to
   * setExpressNo. Readers of MyAwardGoodsInfo must use this mapping.
   */
  private MyAwardGoodsInfo parseGoods(JSONObject item)
    throws JSONException
  {
    MyAwardGoodsInfo info = new MyAwardGoodsInfo();
    int goodsId = item.getInt("goodsId");
    info.setGoodsId(goodsId);
    String goodsName = item.getString("goodsName");
    info.setName(goodsName);
    int costIntegral = item.getInt("costIntegral");
    info.setCost(costIntegral);
    String goodsPicUrl = item.getString("goodsPicUrl");
    info.setImageUrl(goodsPicUrl);
    int goodsNum = item.getInt("goodsNum");
    info.setGoodsNum(goodsNum);
    String barCode = item.getString("barCode");
    info.setUrl(barCode);
    String createTime = item.getString("createTime");
    info.setAwardTime(createTime);
    int status = item.getInt("status");
    info.setAwardCount(status);
    String consignee = item.getString("consignee");
    info.setWinnerName(consignee);
    String gameAccount = item.getString("gameAccount");
    info.setWinnerPhone(gameAccount);
    String address = item.getString("address");
    info.setAddress(address);
    String mobile = item.getString("mobile");
    info.setStatus(mobile);
    String gameArea = item.getString("gameArea");
    info.setExpressCompany(gameArea);
    String receiveTime = item.getString("receiveTime");
    info.setExpressNo(receiveTime);
    int goodsType = item.getInt("goodsType");
    info.setGoodsType(goodsType);
    return info;
  }

  @Override
  public String getUrl()
  {
    return this.appBaseUrl.concat("/mall/myGoods");
  }

  /**
   * Appends both parameters in one call; for example, setPage(2) adds &page=2&listNum=10. Calling
   * it again repeats both keys.
   */
  public void setPage(int page)
  {
    this.params = this.params.concat("&page=").concat(String.valueOf(page));
    applyDefaultPageSize();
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
      JSONArray list = result.getJSONArray("list");
      ArrayList goods = parseGoodsList(list);
      this.goodsList = goods;
      int rows = result.getInt("totalRows");
      this.totalRows = rows;
      return;
    }
    HttpTask.ResultCode resultCode = HttpTask.ResultCode.ERROR;
    setResultCode(resultCode, code);
    setResultMessage(msg);
  }

  /**
   * Public, so calling it in addition to setPage sends listNum twice.
   */
  public void applyDefaultPageSize()
  {
    this.params = this.params.concat("&listNum=").concat(String.valueOf(10));
  }

  public ArrayList getGoodsList()
  {
    return this.goodsList;
  }

  public int getTotalRows()
  {
    return this.totalRows;
  }
}
