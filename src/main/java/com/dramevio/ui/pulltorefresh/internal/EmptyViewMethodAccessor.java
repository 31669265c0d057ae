package com.dramevio.ui.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	/**
	 * Calls the ListView.setEmptyView() method. This is done so EmptyView can
	 * be set and then switch between ListView and RefreshableView
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Calls the ListView.setEmptyView() method.
	 */
	public void setEmptyView(View emptyView);
}
