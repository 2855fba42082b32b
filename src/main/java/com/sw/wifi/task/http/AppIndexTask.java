/*
 * Fetches the app store index from appBaseUrl/app/getAppIndex as a signed GET whose response holds
 * a page of apps and a mixed banner list. The constructor sets the method and the signature;
 * setPage and setFlag then append query pairs and must be called before the task runs. When the
 * code is 0, parseResponse fills appList, bannerList and totalRows. Any other code records ERROR
 * with the server's code and message, and the lists keep their constructor-created empty values.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.SpecialInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppIndexTask extends HttpTask {
	
	private ArrayList appList;
	private ArrayList bannerList;
	private int totalRows;
	
	public AppIndexTask() {
		appList = new ArrayList();
		bannerList = new ArrayList();
		this.method = HttpMethod.GET;
		StringBuilder builder = new StringBuilder();
		// The signature input is appId, "|", then the fixed key, so the page and flag pairs added
		// later are not covered by it. The MD5 hex is upper-cased with the default locale.
		builder.append(appId).append("|").append("YOUR_SIGN_KEY");
		sign = Md5.md5(StringUtil.encode(builder.toString())).toUpperCase(Locale.getDefault());
		params = params.concat("&sign=").concat(sign);
	}
	
	/**
	 * Builds a SpecialInfo for type "special" and an AppInfo for type "app"; entries of any other
	 * type are skipped. When bannerList is absent or not an array, the field keeps its previous
	 * value instead of being cleared.
	 */
	private void parseBanners(JSONObject result) throws JSONException {
		JSONArray bannerArray = result.optJSONArray("bannerList");
		ArrayList newList = new ArrayList();
		if(bannerArray != null) {
			for(int i = 0; i < bannerArray.length(); i++) {
				JSONObject obj = bannerArray.getJSONObject(i);
				String type = obj.getString("type");
				int keyId = obj.getInt("keyId");
				String picUrl = obj.getString("bannerPicUrl");
				if("special".equals(type)) {
					SpecialInfo topic = new SpecialInfo();
					topic.setId(keyId);
					topic.setImageUrl(picUrl);
					if(obj.has("specialName")) {
						topic.setTitle(obj.getString("specialName"));
					}
					newList.add(topic);
				}else if("app".equals(type)) {
					AppInfo banner = new AppInfo();
					banner.setAppId(keyId);
					banner.setPicUrl(picUrl);
					banner.setIconUrl(obj.getString("appIconUrl"));
					banner.setName(obj.getString("appName"));
					banner.setPackageName(obj.getString("packageName"));
					banner.setFileSize(obj.getDouble("packageSize"));
					// An empty versionCode maps to 0. A non-numeric value throws
					// NumberFormatException, which is not a JSONException.
					banner.setVersionCode(StringUtil.isEmpty(obj.getString("versionCode")) ? 0 : Integer.parseInt(obj.getString("versionCode")));
					banner.setDownloadUrl(obj.getString("downUrl"));
					banner.setDownloadCount(obj.getInt("downNum"));
					if(obj.has("shortInfo")) {
						banner.setTitle(obj.getString("shortInfo"));
					}
					// optString yields "" when info is missing, so the remark is never null here.
					banner.setRemark(obj.optString("info"));
					newList.add(banner);
				}
			}
			bannerList = newList;
		}
	}
	
	@Override
	public String getUrl() {
		return appBaseUrl.concat("/app/getAppIndex");
	}
	
	/**
	 * Each call appends another page pair rather than replacing the earlier one, so calling it
	 * twice leaves both pairs in params.
	 */
	public void setPage(int page) {
		params = params.concat("&page=").concat(String.valueOf(page));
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
			ArrayList list = new ArrayList();
			for(int i = 0; i < ja.length(); i++) {
				AppInfo app = new AppInfo();
				JSONObject obj = ja.getJSONObject(i);
				app.setAppId(obj.getLong("appId"));
				app.setName(obj.getString("appName"));
				app.setPackageName(obj.getString("packageName"));
				app.setFileSize(obj.getDouble("packageSize"));
				app.setVersionCode(StringUtil.isEmpty(obj.getString("versionCode")) ? 0 : Integer.parseInt(obj.getString("versionCode")));
				app.setDownloadUrl(obj.getString("downUrl"));
				app.setIconUrl(obj.getString("appIconUrl"));
				app.setDownloadCount(obj.getInt("downNum"));
				// Every index app gets a fixed rating of 3.5, because no star value is read from
				// this response.
				app.setRating(3.5f);
				if(obj.has("shortInfo")) {
					app.setTitle(obj.getString("shortInfo"));
				}
				app.setRemark(obj.optString("info"));
				list.add(app);
			}
			// The fields are replaced in this order. A failure in parseBanners leaves appList at
			// its previous value. A missing totalRows throws only after both lists have already
			// been replaced.
			parseBanners(result);
			appList = list;
			totalRows = result.getInt("totalRows");
		}else {
			setResultCode(ResultCode.ERROR, code);
			setResultMessage(msg);
		}
	}
	
	public ArrayList getAppList() {
		return appList;
	}
	
	public void setFlag(String flag) {
		params = params.concat("&flag=").concat(flag);
	}
	
	public int getTotalRows() {
		return totalRows;
	}
	
	public ArrayList getBannerList() {
		return bannerList;
	}
	
}
