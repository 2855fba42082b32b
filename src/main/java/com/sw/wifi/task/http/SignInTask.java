/*
 * Builds a GET sign-in request whose query carries the stored user and MAC ids plus an MD5
 * signature. On success it passes the response's result object to parseSignIn and parseIntegral;
 * any other code is recorded as an error with the server's message.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInTask extends HttpTask {

	public SignInTask() {
		this.method = HttpTask.HttpMethod.GET;

		String userId = String.valueOf(Prefs.getInt("user_id"));
		String macId = String.valueOf(Prefs.getInt("mac_id"));
		StringBuilder builder = new StringBuilder(userId);
		builder.append("|").append("YOUR_SIGN_SALT");
		// The signature covers only the user id and the salt joined by "|", upper-cased; the MAC
		// id is sent unsigned.
		this.sign = Md5.md5(StringUtil.encode(builder.toString())).toUpperCase(Locale.getDefault());
		this.params = this.params.concat("&userId=").concat(String.valueOf(userId))
				.concat("&macId=").concat(String.valueOf(macId)).concat("&sign=").concat(this.sign);
	}
	
	
	@Override
	public String getUrl() {
		return httpBase.concat("/user/signin");
	}

	@Override
	protected void parseResponse(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		int msgCode = jsonObject.getInt("code");
		String msg = jsonObject.optString("msg");
		LogHelper.info("HttpConnecter", "msg:" + msg);
		LogHelper.info("HttpConnecter", "msgCode:" + msgCode);
		// Code 2013 takes the same path as 0, so either one must carry a result object or
		// getJSONObject throws.
		if (msgCode == 0 || msgCode == 2013) {
			JSONObject result = jsonObject.getJSONObject("result");
			parseSignIn(result);
			parseIntegral(result);
		} else {
			setResultCode(ResultCode.ERROR, msgCode);
			setResultMessage(msg);
		}
	}

}
