/*
 * Downloads the portal model script from the gateway and extracts its JSON. The image paths under
 * ext.focus.imgs become banners with gateway-absolute URLs.
 */
package com.sw.wifi.task.http.accesscontrol;

import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.model.IndexBanner;
import com.sw.wifi.task.http.HttpTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalModelTask extends HttpTask {

	protected JSONObject portalModel;
	private ArrayList banners;
	protected String baseUrl;

	public PortalModelTask() {
		// The list lives as long as the task, so a second parseResponse call appends to it rather
		// than replacing it.
		this.banners = new ArrayList();
		this.baseUrl = "http://" + WifiUtil.getGatewayAddress();
		this.method = HttpMethod.GET;
	}

	@Override
	public String getUrl() {
		return baseUrl.concat("/vfs/js/portalmodel.js");
	}

	/**
	 * Input such as "m = {...};" becomes "{...}"; with no ";" present, lastIndexOf returns -1 and
	 * substring throws StringIndexOutOfBoundsException.
	 */
	@Override
	protected void parseResponse(String json) throws JSONException {
		// 取出 js 赋值语句中 "=" 与末尾 ";" 之间的 JSON
		String ret = json.substring(json.indexOf("=") + 1, json.lastIndexOf(";"));
		this.portalModel = new JSONObject(ret);
		// ext is itself a JSON string inside the object, so it is parsed a second time.
		String ext = this.portalModel.getString("ext");
		JSONObject modelExt = new JSONObject(ext);
		JSONObject focus = modelExt.getJSONObject("focus");
		JSONArray images = focus.getJSONArray("imgs");
		String baseUrl = "http://" + WifiUtil.getGatewayAddress();
		for (int i = 0; i < images.length(); i++) {
			String url = images.getString(i);
			IndexBanner banner = new IndexBanner();
			banner.setSortOrder(5);
			// Each path is prefixed with the gateway base, so a relative path like /img/a.jpg
			// becomes an absolute gateway URL; every banner gets sort order 5.
			banner.setImageUrl(new StringBuilder(baseUrl).append(url).toString());
			this.banners.add(banner);
		}
	}

	public ArrayList getBanners() {
		return this.banners;
	}
}
