/*
 * Static wrappers that forward session starts, session ends and events to FlurryAgent. Each method
 * does nothing when FlurryGlobal.ENABLE is false and swallows any Throwable, so a failing
 * analytics call never reaches the caller. The event overloads differ only in the parameter map
 * they pass.
 */
package com.dramevio.utils.common;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtil {
	
    public static void onStartSession(Context context) {
        if (FlurryGlobal.ENABLE) {
            try {
                FlurryAgent.setLogEvents(true);
                FlurryAgent.onStartSession(context);
            } catch (Throwable ignore) {
            }
        }
    }

    public static void onEndSession(Context context) {
        if (FlurryGlobal.ENABLE) {
            try {
                FlurryAgent.onEndSession(context);
            } catch (Throwable ignore) {
            }
        }
    }

    public static void onEvent(String eventId) {
        if (FlurryGlobal.ENABLE) {
            try {
                // An empty map is sent rather than no map, so the event is logged with zero
                // parameters.
                Map<String, String> params = new HashMap<String, String>();
                FlurryAgent.onEvent(eventId, params);
            } catch (Throwable ignore) {
            }
        }
    }

    public static void onEventUseMap(String eventId, Map<String, String> map) {
        if (FlurryGlobal.ENABLE) {
            try {
                // The caller's map is passed on as given; any exception FlurryAgent throws for it
                // is swallowed like the others.
                FlurryAgent.onEvent(eventId, map);
            } catch (Throwable ignore) {
            }
        }
    }

    public static void onEvent(String eventId, String value) {
        if (FlurryGlobal.ENABLE) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                // The event id doubles as the parameter key: onEvent("share", "wx") sends
                // {share=wx} under the event share.
                params.put(eventId, value);
                FlurryAgent.onEvent(eventId, params);
            } catch (Throwable ignore) {
            }
        }
    }

    public static void onEvent(String eventId, String key, String value) {
        if (FlurryGlobal.ENABLE) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put(key, value);
                FlurryAgent.onEvent(eventId, params);
            } catch (Throwable ignore) {
            }
        }
    }
}
