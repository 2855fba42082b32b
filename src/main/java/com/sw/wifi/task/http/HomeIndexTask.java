/*
 * Loads the home screen data from appBaseUrl/app/androidClientIndex as a GET signed over appId and
 * the stored ac_number. On code 0 it keeps cyberNotice, saves cyberName in Prefs under
 * "vyber_name", and turns the banner array into IndexBanner items whose sort order comes from
 * their type. Any other code records ERROR with the server message.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.IndexBanner;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeIndexTask extends HttpTask {
	
	private ArrayList bannerList;
	private String cyberNotice;
	
	public HomeIndexTask() {
		bannerList = new ArrayList();
		cyberNotice = "";
		this.method = HttpMethod.GET;
		StringBuilder builder = new StringBuilder();
		builder.append(appId).append("|");
		// ac_number is written by the device info tasks, so their last result decides which number
		// is signed; after an error in those tasks it is "-1".
		builder.append(Prefs.getString("ac_number")).append("|");
		sign = Md5.md5(StringUtil.encode(builder.append("YOUR_SIGN_KEY").toString())).toUpperCase(Locale.getDefault());
		params = params.concat("&sign=").concat(sign);
	}
	
	private void parseBanners(JSONArray list) throws JSONException {
		ArrayList newList = new ArrayList();
		for(int i = 0; i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			IndexBanner banner = new IndexBanner();
			banner.setId(obj.getInt("keyId"));
			banner.setImageUrl(obj.getString("indexPicUrl"));
			// The type maps to a sort order without regard to case: place 1, special 2, app 3,
			// goods 4, so "APP" gets 3. A banner of unknown type is still added, with its sort
			// order left unset.
			String sort = obj.getString("type");
			if("place".equalsIgnoreCase(sort)) {
				banner.setSortOrder(1);
			}else if("app".equalsIgnoreCase(sort)) {
				banner.setSortOrder(3);
			}else if("special".equalsIgnoreCase(sort)){
				banner.setSortOrder(2);
			}else if("goods".equalsIgnoreCase(sort)) {
				banner.setSortOrder(4);
			}
			newList.add(banner);
		}
		bannerList = newList;
	}
	
	
	@Override
	public String getUrl() {
		return appBaseUrl.concat("/app/androidClientIndex");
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
			// optString gives "" when cyberNotice is absent, which matches the constructor's
			// initial value.
			cyberNotice = result.optString("cyberNotice");
			Prefs.applyString("vyber_name", result.getString("cyberName"));
			// banner is required. cyberName is saved first, so it persists even if parsing the
			// banners then fails.
			parseBanners(result.getJSONArray("banner"));
		}else {
			setResultCode(ResultCode.ERROR, code);
			setResultMessage(msg);
		}
	}
	
	public String getCyberNotice() {
		return cyberNotice;
	}
	
	public ArrayList getBannerList() {
		return bannerList;
	}

}
