/*
 * Declares the setters a pull-to-refresh loading layout exposes: its pull, release, refreshing and
 * last-updated text, its drawable and its text typeface.
 */
package com.dramevio.ui.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable drawable);

	void setTextTypeface(Typeface tf);

}
