/*
 * Fetches a page of apps from appBaseUrl/app/getAppList as a signed GET. The setters for type,
 * classId, listNum and page append query pairs to narrow the request and should be called before
 * the task runs. The constructor signs the request and sets a default listNum of 20. On code 0,
 * parseResponse maps each list entry to an AppInfo with rating, integral, cache and recommend
 * flags, parses the banners, and reads the total from total_rows. Any other code records ERROR
 * with the server message.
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

/**
 * 获取app列表
 */
public class AppListTask extends HttpTask {
	
	private ArrayList appList;
	private int totalRows;
	/**
	 * This field is package-private, unlike the others, so the banners can be reached only from
	 * inside this package.
	 */
	ArrayList bannerList;
	
	public AppListTask() {
		appList = new ArrayList();
		bannerList = new ArrayList();
		this.method = HttpMethod.GET;
		StringBuilder builder = new StringBuilder();
		builder.append(appId).append("|").append("YOUR_SIGN_KEY");
		sign = Md5.md5(StringUtil.encode(builder.toString())).toUpperCase(Locale.getDefault());
		params = params.concat("&sign=").concat(sign);
		// This sets the default page size. Calling setListNum later appends a second listNum pair
		// instead of replacing this one.
		setListNum(20);
	}
	
	/**
	 * Unlike the index task, these banners carry only an id and an image. For an app banner, the
	 * picture URL is stored as the icon URL.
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
					newList.add(topic);
				}else if("app".equals(type)) {
					AppInfo banner = new AppInfo();
					banner.setAppId(keyId);
					banner.setIconUrl(picUrl);
					newList.add(banner);
				}
			}
			bannerList = newList;
		}
	}
	
	@Override
	public String getUrl() {
		return new StringBuilder(String.valueOf(appBaseUrl)).append("/app/getAppList").toString();
	}
	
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
				AppInfo info = new AppInfo();
				JSONObject obj = ja.getJSONObject(i);
				info.setAppId(obj.getLong("appId"));
				info.setName(obj.getString("appName"));
				// A missing star defaults to 4.5 and an explicit 0 becomes 3.5. For example, a
				// star of 4.0 stays 4.0, an absent star gives 4.5, and a star of 0 gives 3.5.
				info.setRating((float)obj.optDouble("star", 4.5d));
				if(info.getRating() == 0f){
					info.setRating(3.5f);
				}
				info.setPackageName(obj.getString("packageName"));
				info.setFileSize(obj.getDouble("packageSize"));
				info.setVersion(obj.getString("version"));

				info.setVersionCode((StringUtil.isEmpty(obj.getString("versionCode"))) ? 0 : Integer.parseInt(obj.getString("versionCode")));
				info.setDownloadUrl(obj.getString("downUrl"));
				info.setIntegral(obj.getInt("integral"));
				info.setIntegralType(obj.getInt("integralType"));
				info.setIconUrl(obj.getString("appIconUrl"));
				info.setPicUrl(obj.getString("recommendPicUrl"));
				// Any non-zero isCached value counts as cached.
				info.setCached(obj.getInt("isCached") != 0);
				info.setDownloadCount(obj.getInt("downNum"));
				if(obj.has("shortInfo")) {
					info.setTitle(obj.getString("shortInfo"));
				}
				// A recommendFlag of 1 marks the app as checked and 2 marks it as selected; any
				// other value sets neither.
				int type = obj.getInt("recommendFlag");
				switch (type) {
				case 1:
					info.setChecked(true);
					break;
				case 2:
					info.setSelected(true);
					break;
				}
				list.add(info);
			}
			parseBanners(result);
			appList = list;
			// This endpoint reports the count under total_rows, not under totalRows as the index
			// and goods lists do.
			totalRows = result.getInt("total_rows");
		}else {
			setResultCode(ResultCode.ERROR, code);
			setResultMessage(msg);
		}
	}
	
	public ArrayList getAppList() {
		return appList;
	}
	
	public void setListNum(int listNum) {
		params = params.concat("&listNum=").concat(String.valueOf(listNum));
	}
	
	public void setType(String type) {
		params = params.concat("&type=").concat(type);
	}
	
	public void setClassId(int classId) {
		params = params.concat("&classId=").concat(String.valueOf(classId));
	}
	
	public int getTotalRows() {
		return totalRows;
	}
	
}
