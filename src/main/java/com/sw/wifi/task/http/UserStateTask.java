/*
 * Fetches the stored user's state with a signed POST and, on success, refreshes the stored points,
 * sign-in data and exchange info list. A non-zero code leaves the stored values as they are and
 * keeps the server's code and message on the task.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStateTask extends HttpTask {

    public UserStateTask() {
        String userId = String.valueOf(Prefs.getInt("user_id"));
        String macId = String.valueOf(Prefs.getInt("mac_id"));
        // The sign covers only the user id and a fixed key; the mac id is sent unsigned.
        StringBuilder sb = new StringBuilder(userId);
        sb.append("|").append("SIGN_KEY_PLACEHOLDER");
        sign = Md5.md5(StringUtil.encode(sb.toString())).toUpperCase(Locale.getDefault());
        params = (new StringBuilder(String.valueOf(params))).append("&userId=").append(String.valueOf(userId)).append("&macId=").append(String.valueOf(macId))
                .append("&sign=").append(sign).toString();
    }

    /**
     * A missing exchangeInfo array stores an empty string, clearing any earlier list. Entries are
     * joined with "|", so ["x","y"] becomes "x|y".
     */
    private void parseExchangeInfos(JSONObject result) throws JSONException {
        JSONArray exchangeInfoArray = result.optJSONArray("exchangeInfo");
        if (exchangeInfoArray == null)
            exchangeInfoArray = new JSONArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < exchangeInfoArray.length(); i++) {
            sb.append(exchangeInfoArray.getString(i));
            if (i < exchangeInfoArray.length() - 1)
                sb.append("|");
        }

        Prefs.applyString("exchange_infos", sb.toString());
    }

    public String getUrl() {
        return userBaseUrl.concat("/user/getState");
    }

    protected void parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int msgCode = jsonObject.getInt("code");
        String msg = jsonObject.optString("msg");
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("msg:").append(msg).toString());
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("msgCode:").append(msgCode).toString());
        if (msgCode == 0) {
            JSONObject result = jsonObject.getJSONObject("result");
            // Each step throws on a missing required field, so any step after the failing one is
            // skipped.
            parseIntegral(result);
            parseSignIn(result);
            parseExchangeInfos(result);
        } else {
            setResultCode(ResultCode.ERROR, msgCode);
            setResultMessage(msg);
        }
    }
}
