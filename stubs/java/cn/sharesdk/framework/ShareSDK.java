// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served by any registry).
// Plain: no network; it keeps the context it was initialised with.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** The context of the last initSDK; null until then. */
	public static Context initContext;

	public static void initSDK(Context context) {
		initContext = context;
	}
}
