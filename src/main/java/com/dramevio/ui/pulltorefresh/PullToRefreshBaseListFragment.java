package com.dramevio.ui.pulltorefresh;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ListFragment whose content is the view made by onCreatePullToRefreshListView; that view must
 * hold a ListView with id android.R.id.list, which becomes this fragment's list.
 */
public abstract class PullToRefreshBaseListFragment<T extends View> extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreatePullToRefreshListView(inflater, savedInstanceState);
	}

	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
