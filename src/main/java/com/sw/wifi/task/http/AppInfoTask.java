/*
 * Loads the details of one app from appBaseUrl/app/getAppInfo and writes them into the AppInfo
 * passed to the constructor, which getAppInfo returns as the same object. The request is a signed
 * GET whose signature includes the app id. On code 0 the object receives its scalar fields, an
 * array of screenshot URLs and a list of recommended apps as AppInfo items. On any other code the
 * task records ERROR with the server's code and message, and the object stays as it was given.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.AppInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoTask extends HttpTask {
	
	/**
	 * This object is both the input and the output: parseResponse changes the caller's instance in
	 * place.
	 */
	private AppInfo appInfo;
	
	public AppInfoTask(AppInfo appInfo) {
		this.appInfo = appInfo;
		this.method = HttpMethod.GET;
		StringBuilder builder = new StringBuilder();
		// The signature input joins the task's appId, the app's id and the fixed key with "|"; for
		// an app id of 42 it reads appId, "|42|", then the key.
		builder.append(appId).append("|").append(appInfo.getAppId()).append("|").append("YOUR_SIGN_KEY");
		sign = Md5.md5(StringUtil.encode(builder.toString())).toUpperCase(Locale.getDefault());
		params = params.concat("&appId=")
				.concat(String.valueOf(appInfo.getAppId()))
				.concat("&sign=").concat(sign);
	}
	
	@Override
	public String getUrl() {
		return new StringBuilder(String.valueOf(appBaseUrl)).append("/app/getAppInfo").toString();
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
			// Fields are set one at a time, so a missing required key throws JSONException partway
			// through and leaves the object partly updated.
			appInfo.setAppId(result.getLong("appId"));
			appInfo.setName(result.getString("appName"));
			// star is read as a double and narrowed to a float.
			appInfo.setRating((float) result.getDouble("star"));
			appInfo.setPackageName(result.getString("packageName"));
			appInfo.setFileSize(result.getDouble("packageSize"));
			appInfo.setVersion(result.getString("version"));
			appInfo.setVersionCode((StringUtil.isEmpty(result.getString("versionCode"))) ? 0 : Integer.parseInt(result.getString("versionCode")));
			appInfo.setDownloadUrl(result.getString("downUrl"));
			appInfo.setIntegral(result.getInt("integral"));
			appInfo.setIntegralType(result.getInt("integralType"));
			appInfo.setIconUrl(result.getString("appIconUrl"));
			appInfo.setPicUrl(result.getString("recommendPicUrl"));
			appInfo.setDownloadCount(result.getInt("downNum"));
			appInfo.setRemark(result.getString("info"));
			
			// Here picUrl is the screenshot array; the single picture URL came from
			// recommendPicUrl above.
			JSONArray screenshots = result.getJSONArray("picUrl");
			String[] shots = new String[screenshots.length()];
			for(int i = 0; i < screenshots.length(); i++) {
				shots[i] = screenshots.getString(i);
			}
			// Recommended apps get only the list-level fields; star, version and the integral
			// fields are not read for them.
			JSONArray tags = result.getJSONArray("recommendList");
			ArrayList tagList = new ArrayList();
			for(int i = 0; i < tags.length(); i++) {
				JSONObject tag = tags.getJSONObject(i);
				AppInfo tagApp = new AppInfo();
				tagApp.setAppId(tag.getLong("appId"));
				tagApp.setName(tag.getString("appName"));
				tagApp.setPackageName(tag.getString("packageName"));
				tagApp.setFileSize(tag.getDouble("packageSize"));
				tagApp.setVersionCode((StringUtil.isEmpty(tag.getString("versionCode"))) ? 0 : Integer.parseInt(tag.getString("versionCode")));
				tagApp.setDownloadUrl(tag.getString("downUrl"));
				tagApp.setIconUrl(tag.getString("appIconUrl"));
				tagApp.setDownloadCount(tag.getInt("downNum"));
				if(tag.has("shortInfo")) {
					tagApp.setTitle(tag.getString("shortInfo"));
				}
				tagApp.setRemark(tag.optString("info"));
				tagList.add(tagApp);
			}
			// Tags and screenshots are attached only after both loops finish, so a failure inside
			// either loop leaves the object's earlier tags and screenshots in place.
			appInfo.setTags(tagList);
			appInfo.setScreenshots(shots);
		}else {
			setResultCode(ResultCode.ERROR, code);
			setResultMessage(msg);
		}
	}
	
	public AppInfo getAppInfo() {
		return appInfo;
	}
	
}
