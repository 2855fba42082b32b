/*
 * Posts only the base device parameters and reads back an IMSI value when the server reports
 * success.
 */
package com.sw.wifi.task.http;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckMacPhoneTask extends HttpTask {


    /**
     * Set only when the response code is 0; otherwise it stays null.
     */
    public String imsi;

    /**
     * Adds no parameters, so the request uses HttpTask's default POST and base parameters.
     */
    public CheckMacPhoneTask() {
    }

    public String getUrl() {
        return userBaseUrl.concat("/user/checkmacphone");
    }

    protected void parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int msgCode = jsonObject.getInt("code");
        if (msgCode != 0) {
            setResultCode(ResultCode.ERROR, msgCode);
        } else {
            JSONObject result = jsonObject.optJSONObject("result");

            // optString gives an empty string when appImsi is missing.
            imsi = result.optString("appImsi");
        }
    }
}
