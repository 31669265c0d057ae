package com.dramevio.utils.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 倒计时按钮：计时期间按钮不可点击并显示剩余秒数，结束后恢复文字并回调
 */
public class CountDownButtonHelper {

	public interface OnFinishListener {
		void finish();
	}

	private final TextView view;
	private final String defaultText;
	private final int max;
	private final int interval;
	private int remaining;
	private OnFinishListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param view        the button counted down on
	 * @param defaultText the text shown again when the count ends
	 * @param max         seconds to count
	 * @param interval    seconds per step
	 */
	public CountDownButtonHelper(TextView view, String defaultText, int max, int interval) {
		this.view = view;
		this.defaultText = defaultText;
		this.max = max;
		this.interval = interval > 0 ? interval : 1;
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows "max秒" at once and one step less every interval; after the last step the button is
	 * enabled again with its default text and the listener is called.
	 */
	public void start() {
		handler.removeCallbacks(tick);
		remaining = max;
		view.setEnabled(false);
		tick.run();
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (remaining <= 0) {
				view.setEnabled(true);
				view.setText(defaultText);
				if (listener != null) {
					listener.finish();
				}
				return;
			}
			view.setText(remaining + "秒");
			remaining -= interval;
			handler.postDelayed(this, interval * 1000L);
		}
	};
}
