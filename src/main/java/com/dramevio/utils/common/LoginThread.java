/*
 * Loads the cookies saved by the async HTTP client's PersistentCookieStore on a separate thread.
 * It hands them to the given Handler in a message whose what is 200 and whose obj is the cookie
 * list.
 */
package com.dramevio.utils.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.PersistentCookieStore;

public class LoginThread extends Thread {

	private String token;
	private Activity activity;
	private Handler loginHandler;

	public LoginThread(Activity activity, Handler handler, String token) {
		this.loginHandler = handler;
		this.token = token;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					activity);
			// With no handler, the cookies are read but not delivered.
			if (loginHandler != null) {
				Message msg = new Message();
				msg.obj = myCookieStore.getCookies();
				msg.what = 200;
				msg.setTarget(loginHandler);
				msg.sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
