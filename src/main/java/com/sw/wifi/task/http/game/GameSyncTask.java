/*
 * Builds, at construction, a JSON request for one page of game records from the last seven days,
 * signed over its data parameters, and sends it as the POST body through getParams. parseResult
 * base64-decodes the response data and keeps the total count. Each non-deleted game whose first
 * package names an Android package becomes an AppInfo in apps.
 */
package com.sw.wifi.task.http.game;

import com.valvotro.android.util.Base64Util;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.AppInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSyncTask extends GameBaseTask {

	private JSONObject requestJson;
	public int total;
	public ArrayList apps;

	public GameSyncTask(int pageNum) {
		this.requestJson = new JSONObject();
		this.apps = new ArrayList();
		JSONObject client = new JSONObject();
		JSONObject data = null;
		// LinkedHashMap keeps insertion order, which is the order signParams concatenates, so
		// reordering these puts changes the signature.
		Map params = new LinkedHashMap();
		Calendar date = Calendar.getInstance(Locale.getDefault());
		// dateFrom is seven days before dateTo (now), and both are formatted as yyyyMMddHHmmss in
		// the default locale.
		date.add(Calendar.DATE, -7);

		params.put("dateFrom", formatDate(date.getTime(), "yyyyMMddHHmmss"));
		params.put("dateTo", formatDate(new Date(), "yyyyMMddHHmmss"));
		params.put("pageNum", pageNum);
		params.put("pageSize", 100);
		params.put("syncEntity", "game,package,platform");
		params.put("syncField",
				"game.id,game.name,platform.logoImageUrl,platform.instruction,platform.size,platform.score,platform.description,"
						+ "platform.screenshotImageUrls,package.downUrl,package.packageName,package.versionCode,package.govVersion,package.extendInfo");
		params.put("syncType", 1);
		data = new JSONObject(params);
		try {
			this.requestJson.put("id", this.appId);
			client.put("caller", this.caller);
			client.put("ex", "");
			this.requestJson.put("client", client);
			this.requestJson.put("data", data);
			signParams(params);
			this.requestJson.put("sign", this.sign);
			this.requestJson.put("encrypt", "base64");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String formatDate(Date date, String format) {
		if (date != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
			return formatter.format(date);
		}
		return "";
	}

	/**
	 * Joins the key=value pairs with no separator, e.g. "pageNum=2pageSize=100...", wraps them as
	 * caller + pairs + secret, and stores the lower-case MD5 in sign.
	 */
	private void signParams(Map params) {
		StringBuilder builder = new StringBuilder();
		Set keySet = params.keySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			builder.append(key).append("=").append(params.get(key));
		}
		this.sign = Md5.md5(new StringBuilder(this.caller).append(builder.toString()).append(this.secret).toString()).toLowerCase(Locale.getDefault());
	}

	@Override
	public String getUrl() {
		return this.apiHost.concat("/datasync/getdata");
	}

	@Override
	protected void parseResult() throws JSONException {
		// The data field is a base64 string that decodes to JSON holding total and list.
		String data = this.response.getString("data");
		String info = new String(Base64Util.decode(data));
		JSONObject responseObject = new JSONObject(info);
		this.total = responseObject.getInt("total");
		JSONArray games = responseObject.getJSONArray("list");
		for (int i = 0; i < games.length(); i++) {
			JSONObject app = games.getJSONObject(i);
			// Entries whose deleted is 1 are skipped; deleted is required, so getInt throws if it
			// is missing.
			if (app.getInt("deleted") != 1) {
				AppInfo appInfo = new AppInfo();
				appInfo.setAppId(app.optLong("id"));
				appInfo.setName(app.optString("name"));
				JSONArray packs = app.getJSONArray("packages");
				if (packs.length() > 0) {
					// Only the first package is used; apps with no packages, or with no
					// packageName in extendInfo, are not added.
					JSONObject pack = packs.getJSONObject(0);
					JSONObject extendObject = pack.optJSONObject("extendInfo");
					if (extendObject != null && !StringUtil.isEmpty(extendObject.optString("packageName"))) {
						appInfo.setPackageName(extendObject.optString("packageName"));
						appInfo.setVersion(extendObject.optString("versionName"));
						// An empty versionCode becomes 0; any other value goes through
						// Integer.parseInt, which throws NumberFormatException on non-digits.
						appInfo.setVersionCode(StringUtil.isEmpty(extendObject.optString("versionCode")) ? 0 : Integer.parseInt(extendObject.optString("versionCode")));
						appInfo.setDownloadUrl(pack.optString("downUrl"));

						// Platform details are optional: without platforms the app is still added,
						// with no size, icon, text, rating or screenshots.
						JSONArray platforms = app.optJSONArray("platforms");
						if (platforms != null && platforms.length() > 0) {
							JSONObject platform = platforms.getJSONObject(0);
							// Size is divided by 1,000,000 and rounded to two decimals, e.g.
							// 12345678 gives 12.345678 and then 12.35; a missing score later
							// defaults to 3.
							appInfo.setFileSize(Double.valueOf(new DecimalFormat("######0.00").format(platform.optDouble("size") / 1000000)).doubleValue());
							appInfo.setIconUrl(platform.optString("logoImageUrl"));
							appInfo.setTitle(platform.optString("instruction"));
							appInfo.setRemark(platform.optString("description"));
							appInfo.setRating((float) platform.optDouble("score", 3));
							JSONArray screenShots = platform.optJSONArray("screenshotImageUrls");
							// At most five screenshots are kept: 8 URLs give an array of 5, and a
							// missing list gives an empty array.
							int length = screenShots == null ? 0 : screenShots.length() > 5 ? 5 : screenShots.length();
							String[] screenshots = new String[length];
							for (int j = 0; j < length; j++) {
								screenshots[j] = screenShots.getString(j);
							}
							appInfo.setScreenshots(screenshots);
						}
						appInfo.setProgress(1);
						this.apps.add(appInfo);
					}
				}
			}
		}
	}

	@Override
	public String getParams() {
		return this.requestJson.toString();
	}
}
