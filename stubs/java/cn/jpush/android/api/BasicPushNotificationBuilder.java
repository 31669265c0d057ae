// Stand-in for JPush's cn.jpush.android.api.BasicPushNotificationBuilder (not served by any registry).
// Plain: it only holds the notification style the app sets.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public final Context context;
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
		this.context = context;
	}
}
