/*
 * Sends a phone number and a code for checking, signed with device identifiers. On a zero code
 * from the server it stores the phone number; otherwise it keeps the server's own code and message
 * on the task.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeTask extends HttpTask {

    private String usermobile;

    public CheckCodeTask(String usermobile, String code) {
        method = HttpMethod.GET;
        this.usermobile = usermobile;
        String userId = String.valueOf(Prefs.getInt("user_id"));
        StringBuilder sb = new StringBuilder();
        // Sign input is MAC, IMEI, IMSI, phone and code joined with "|" and followed by a fixed
        // key. These fields must match the values sent in the base parameters and below.
        sb.append(appMac).append("|");
        sb.append(appImei).append("|");
        sb.append(appImsi).append("|");
        sb.append(usermobile).append("|");
        sb.append(code).append("|");
        sb.append("SIGN_KEY_PLACEHOLDER");
        sign = Md5.md5(StringUtil.encode(sb.toString())).toUpperCase(Locale.getDefault());
        // The base parameters already carry the device identifiers; this adds phone, code, user id
        // and the sign.
        params = (new StringBuilder(String.valueOf(params))).append("&phone=").append(usermobile).append("&code=").append(code).append("&userId=")
        		.append(userId).append("&sign=").append(sign).toString();
    }

    public String getUrl() {
        return (new StringBuilder(String.valueOf(userBaseUrl))).append("/user/checkCode").toString();
    }

    /**
     * The response code is required, since getInt throws if it is absent; msg falls back to an
     * empty string.
     */
    protected void parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int msgCode = jsonObject.getInt("code");
        String msg = jsonObject.optString("msg");
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("msg:").append(msg).toString());
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("msgCode:").append(msgCode).toString());
        if (msgCode != 0) {
            // The numeric server code is kept in resultCodeValue while the enum is set to ERROR,
            // so listeners can tell failure reasons apart.
            setResultCode(ResultCode.ERROR, msgCode);
            setResultMessage(msg);
        } else {
        	// The phone number is saved only after the server accepts the code.
        	Prefs.applyString("phone_number", usermobile);
        }
    }
}
