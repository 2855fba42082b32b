/*
 * Fetches a page of mall goods from appBaseUrl/mall/goodsList as a signed GET; setCategoryId and
 * setPage append pid and page pairs before the task runs. On code 0, both the goods list and the
 * optional banner list are mapped to GoodsInfo through the same parseGoods, and totalRows is
 * stored. Any other code records ERROR with the server's code and message, and the lists stay as
 * they were.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.GoodsInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListTask extends HttpTask {
	
	private ArrayList goodsList;
	private int totalRows;
	private ArrayList bannerList;
	
	public GoodsListTask() {
		goodsList = new ArrayList();
		bannerList = new ArrayList();
		this.method = HttpMethod.GET;
		StringBuilder builder = new StringBuilder();
		builder.append(appId).append("|");
		// The signature input is appId|osType| followed by the key; the category and page are not
		// part of it.
		builder.append(osType).append("|");
		sign = Md5.md5(StringUtil.encode(builder.append("YOUR_SIGN_KEY").toString())).toUpperCase(Locale.getDefault());
		params = params.concat("&sign=").concat(sign);
	}
	
	private ArrayList parseGoodsList(JSONArray list) throws JSONException {
		ArrayList newList = new ArrayList();
		for(int i = 0; i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			newList.add(parseGoods(obj));
		}
		return newList;
	}
	
	private GoodsInfo parseGoods(JSONObject obj) throws JSONException {
		GoodsInfo goods = new GoodsInfo();
		goods.setGoodsId(obj.getInt("goodsId"));
		goods.setName(obj.getString("goodsName"));
		goods.setCost(obj.getInt("goodsCostIntegral"));
		goods.setImageUrl(obj.getString("goodsPicUrl"));
		goods.setGoodsNum(obj.getInt("goodsNum"));
		// Only an isLottery value of exactly 1 marks the goods as sold.
		goods.setSold(obj.getInt("isLottery") == 1);
		goods.setPrice(obj.getString("goodsPrice"));
		goods.setValidDate(obj.getString("validDate"));
		// lotteryType, bannerImageUrl and subCount are optional and default to 0, "" and 0
		// respectively.
		goods.setGoodsType(obj.optInt("lotteryType"));
		goods.setBannerImageUrl(obj.optString("bannerImageUrl"));
		goods.setStock(obj.optInt("subCount"));
		return goods;
	}
	
	@Override
	public String getUrl() {
		return appBaseUrl.concat("/mall/goodsList");
	}
	
	public void setCategoryId(int id) {
		params = params.concat("&pid=").concat(String.valueOf(id));
	}
	
	@Override
	protected void parseResponse(String content) throws JSONException {
		JSONObject jo = new JSONObject(content);
		int code = jo.getInt("code");
		String msg = jo.optString("msg");
		LogHelper.info("HttpConnecter", "msg:"+msg);
		LogHelper.info("HttpConnecter", "msgCode:"+code);
		if(code == 0) {
			JSONObject result = jo.getJSONObject("result");
			JSONArray ja = result.getJSONArray("list");
			// A missing or null bannerList keeps the previous banners, whereas list is required.
			if(!result.isNull("bannerList")) {
				bannerList = parseGoodsList(result.getJSONArray("bannerList"));
			}
			// Banners are assigned before goods, so if the goods list fails to parse, the new
			// banners are already in place.
			goodsList = parseGoodsList(ja);
			totalRows = result.getInt("totalRows");
			LogHelper.info("HttpConnecter", "total rows:"+totalRows);
		}else {
			setResultCode(ResultCode.ERROR, code);
			setResultMessage(msg);
		}
	}
	
	public ArrayList getGoodsList() {
		return goodsList;
	}
	
	public void setPage(int page) {
		params = params.concat("&page=").concat(String.valueOf(page));
	}
	
	public ArrayList getBannerList() {
		return bannerList;
	}
	
	public int getTotalRows() {
		return totalRows;
	}
	
}
