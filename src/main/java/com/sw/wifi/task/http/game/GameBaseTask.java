/*
 * Base for signed POST calls to the game API. parseResponse reads state.code, passes 200 to the
 * subclass's parseResult, and otherwise reports state.msg with that code as an error.
 */
package com.sw.wifi.task.http.game;

import com.sw.wifi.task.http.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameBaseTask extends HttpTask {

	protected JSONObject response;
	/**
	 * Kept so handleError reads the message from the same state object the code came from.
	 */
	private JSONObject state;
	protected int code;
	protected String apiHost;
	protected String caller;
	protected String secret;

	public GameBaseTask() {
		this.apiHost = "http://interface.9game.cn";
		this.caller = "YOUR_CALLER_ID";
		this.secret = "YOUR_APP_SECRET";

		this.method = HttpTask.HttpMethod.POST;
	}

	@Override
	protected void parseResponse(String json) throws JSONException {
		this.response = new JSONObject(json);
		this.state = response.getJSONObject("state");
		this.code = state.getInt("code");
		if (code == 200) {
			parseResult();
		} else {
			handleError();
		}
	}

	protected abstract void parseResult() throws JSONException;

	protected void handleError() {
		this.setResultMessage(this.state.optString("msg"));
		this.setResultCode(ResultCode.ERROR, this.code);
	}
}
