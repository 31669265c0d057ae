// Stand-in for JPush's cn.jpush.android.api.InstrumentedActivity (not served by any registry):
// an Activity that reports its resume and pause to the push stand-in.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
