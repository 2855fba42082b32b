// Stand-in for the in-house analytics SDK (EventStats). Nothing is sent: events are kept in memory, in the
// order they were reported.
package com.analytics.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventStats {

	public static final List<String> events = new ArrayList<String>();
	static String statUrl;
	static int channel;
	static int resumed;

	public static void setStatUrl(String url) {
		statUrl = url;
	}

	public static void init(Context context, int channel) {
		EventStats.channel = channel;
	}

	public static void reportLaunch(Context context) {
		events.add("launch");
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	public static void recordEvent(Context context, String eventId) {
		onEvent(context, eventId);
	}

	public static void logEvent(Context context, String eventId) {
		onEvent(context, eventId);
	}

	public static void log(Context context, String eventId) {
		onEvent(context, eventId);
	}

	public static void onResume(Context context) {
		resumed++;
	}

	public static void onPause(Context context) {
		resumed--;
	}
}
