// Stand-in for Flurry analytics' com.flurry.android.FlurryAgent, with the members this app calls
// (the served versions lack init, setLogEvents and onEvent). Plain: no network; it keeps what it is
// told so a test can read it.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static boolean logEnabled;
	public static int logLevel = Log.WARN;
	public static boolean logEvents;
	/** The API key of the last Builder.build or init. */
	public static String apiKey;
	public static int openSessions;
	/** Every event in order: "name" for onEvent/logEvent, "end:name" for endTimedEvent. */
	public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();
	/** The parameters of the last onEvent. */
	public static Map<String, String> lastParams;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void setLogEvents(boolean enabled) {
		logEvents = enabled;
	}

	public static void init(Context context, String key) {
		apiKey = key;
		log("init");
	}

	public static void onStartSession(Context context) {
		openSessions++;
	}

	public static void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
	}

	public static void onEvent(String eventId, Map<String, String> params) {
		lastParams = params == null ? null : new HashMap<String, String>(params);
		EVENTS.add(eventId);
		log("onEvent " + eventId + " " + params);
	}

	public static void logEvent(String eventId, boolean timed) {
		EVENTS.add(eventId);
		log("logEvent " + eventId + (timed ? " (timed)" : ""));
	}

	public static void endTimedEvent(String eventId) {
		EVENTS.add("end:" + eventId);
		log("endTimedEvent " + eventId);
	}

	private static void log(String message) {
		if (logEnabled && logLevel <= Log.DEBUG) {
			Log.d(TAG, message);
		}
	}

	public static class Builder {
		private boolean builderLogEnabled;

		public Builder withLogEnabled(boolean enabled) {
			builderLogEnabled = enabled;
			return this;
		}

		public void build(Context context, String key) {
			apiKey = key;
			logEnabled = builderLogEnabled;
		}
	}
}
