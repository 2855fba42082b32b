/*
 * Sends user feedback to appBaseUrl/app/feedback: the question, the QQ id and the mobile contact,
 * together with the stored mac_id, the stored user_id and a signature. The response body is
 * ignored, and no method is set here, so the request uses whatever default HttpTask has.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;

import java.util.Locale;

public class FeedbackTask extends HttpTask {
	public FeedbackTask(String question,String qq,String mobile) {
		String macID = String.valueOf(Prefs.getInt("mac_id"));
		String userID=String.valueOf(Prefs.getInt("user_id"));
		StringBuilder builder = new StringBuilder();
		builder.append(appId).append("|");
		// The signature input is appId, two "|" separators and the fixed key; none of the user's
		// text is covered by it.
		sign = Md5.md5(StringUtil.encode(builder.append("|").append("YOUR_SIGN_KEY").toString())).toUpperCase(Locale.getDefault());
		// The user's text is URL-encoded by StringUtil.encode before it is joined in; the mac and
		// user ids are ints read from Prefs.
		params = params.concat("&macId=").concat(macID).concat("&userId=").concat(userID).concat("&contact=").concat(StringUtil.encode(mobile)).concat("&qq=").concat(StringUtil.encode(qq)).concat("&question=").concat(StringUtil.encode(question)).concat("&sign=").concat(sign);

	}
	
	@Override
	public String getUrl() {
		return new StringBuilder(String.valueOf(appBaseUrl)).append("/app/feedback").toString();
	}

	@Override
	protected void parseResponse(String content) {
		
	}
}
