/*
 * Logs each broadcast it receives and does nothing else, using the same log tag as the application
 * class.
 */
package com.dramevio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CustomNotificationReceiver extends BroadcastReceiver {
	
	private static final String TAG = "DrameVioApplication";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "---------->> DrameVioApplication onReceive");
	}

}
