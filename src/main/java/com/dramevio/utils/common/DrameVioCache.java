/*
 * Keeps one static application Context: setContext stores it, and getContext hands it to callers
 * such as Preferences.
 */
package com.dramevio.utils.common;

import android.content.Context;

/**
 * 全局属性
 */
public class DrameVioCache {

	private static Context context;

	/**
	 * 返回上下文
	 */
	public static Context getContext() {
		return context;
	}

	public static void setContext(Context contexts) {
		context = contexts.getApplicationContext();
	}

}
