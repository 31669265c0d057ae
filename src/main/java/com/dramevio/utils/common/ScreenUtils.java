/*
 * Reads the default display's metrics through the WindowManager and returns its width or height in
 * pixels.
 */
package com.dramevio.utils.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	private static DisplayMetrics getMetrics(Context context) {
		// A fresh DisplayMetrics is filled on each call, so every lookup queries the display
		// again.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
