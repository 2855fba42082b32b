/*
 * Base for GET requests to the CGI endpoints on the Wi-Fi gateway. parseResponse reads the integer
 * code, hands code 0 to the subclass's parseResult, and turns anything else into an error result
 * using errmsg.
 */
package com.sw.wifi.task.http.accesscontrol;

import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.task.http.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AccessControlTask extends HttpTask {
	
	protected JSONObject response;
	protected int code;
	protected String baseUrl;
		
	
	public AccessControlTask() {
		this.baseUrl = "http://" + WifiUtil.getGatewayAddress();
		this.method = HttpMethod.GET;
		// Assigned outright rather than appended; subclass constructors run after this one and
		// append their own &-pairs.
		this.params = "src=android.2.0.1&ver=1.0.0";
	}

	
	@Override
	protected void parseResponse(String json) throws JSONException {
		this.response = new JSONObject(json);
		this.code = response.getInt("code");
		if (code == 0) {
			parseResult();
		} else {
			handleError();
		}
	}
	
	
	protected abstract void parseResult() throws JSONException;
	

	protected void handleError() {
		this.setResultMessage(response.optString("errmsg"));
		this.setResultCode(ResultCode.ERROR, code);
	}

}
