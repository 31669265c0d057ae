package com.dramevio.adapter;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callback fired when a designer view is done, with its bitmap, the view and its page position.
 */
public interface OnDesignerViewCompleteListener {
	public abstract void onDesignerViewComplete(Bitmap bitmap, View view, int position);
}
