// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the push SDK is not served by any registry).
// Plain: no network. It keeps what it is asked so a test can read it.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	public static boolean debugMode;
	/** The context init was last called with; null until then. */
	public static Context initContext;
	/** Notification builders registered by id. */
	public static final Map<Integer, BasicPushNotificationBuilder> BUILDERS = new ConcurrentHashMap<Integer, BasicPushNotificationBuilder>();
	/** Every call in order, e.g. "init", "onResume:MainActivity". */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
		record("setDebugMode:" + debug);
	}

	public static void init(Context context) {
		initContext = context;
		record("init");
	}

	public static void onResume(Context context) {
		record("onResume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("onPause:" + context.getClass().getSimpleName());
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		BUILDERS.put(id, builder);
		record("setPushNotificationBuilder:" + id);
	}

	private static void record(String call) {
		CALLS.add(call);
		if (debugMode) {
			Log.d(TAG, call);
		}
	}
}
