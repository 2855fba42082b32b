/*
 * Builds a signed GET request that reports an app, by its id, for the stored user and mac id; the
 * response body is ignored.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.AppInfo;

import java.util.Locale;

public class AddIntegralTask
        extends HttpTask {

    private AppInfo appInfo;

    public AddIntegralTask(AppInfo appInfo) {
        this.appInfo = appInfo;
        method = HttpMethod.GET;
        String macId = String.valueOf(Prefs.getInt("mac_id"));
        String userId = String.valueOf(Prefs.getInt("user_id"));
        StringBuilder sb = new StringBuilder();
        // Sign input is the task's sequence id, the app id and the stored AC number joined with
        // "|" and followed by a fixed key; its MD5 is upper-cased.
        sb.append(appId).append("|");
        sb.append(appInfo.getAppId()).append("|");
        sb.append(Prefs.getString("ac_number")).append("|");
        sb.append("SIGN_KEY_PLACEHOLDER");
        sign = Md5.md5(StringUtil.encode(sb.toString())).toUpperCase(Locale.getDefault());
        // Appended to the base parameters from HttpTask, so the request carries both sets.
        params = (new StringBuilder(String.valueOf(params))).append("&userId=").append(userId).append("&appId=").append(appInfo.getAppId())
                .append("&macId=").append(macId).append("&sign=").append(sign).toString();
    }

    public String getUrl() {
        return (new StringBuilder(String.valueOf(appBaseUrl))).append("/app/addIntegral").toString();
    }

    /**
     * Nothing is read from the body, so the result code stays OK unless an error setter runs.
     */
    protected void parseResponse(String response) {
    }
}
