// Stand-in for the Baidu Push SDK's PushManager (com.baidu.android.pushservice). No push server: the
// stand-in keeps the started/stopped state, and deliver() hands a message to the app's push receiver
// the way the push service does (a broadcast to the app's package) while work is started.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String EXTRA_MESSAGE = "message_string";

	static boolean started;
	static List<String> tags = new ArrayList<String>();

	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
	}

	public static void resumeWork(Context context) {
		started = true;
	}

	public static void stopWork(Context context) {
		started = false;
	}

	public static void setTags(Context context, List<String> list) {
		tags = new ArrayList<String>(list);
	}

	/** Sends a transparent message to the app, as the push service would; refused while work is stopped. */
	public static boolean deliver(Context context, String message) {
		if (!started) {
			return false;
		}
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
		return true;
	}
}
