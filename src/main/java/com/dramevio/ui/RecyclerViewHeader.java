package com.dramevio.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A header shown above the first item of a vertical RecyclerView and scrolled with it. It must sit
 * over the top edge of the RecyclerView in the same parent (e.g. both in a FrameLayout): attachTo
 * makes room for it by pushing the first item down by the header's height, and moves the header
 * with that item; once the first item has scrolled out, the header is moved out above the list.
 */
public class RecyclerViewHeader extends RelativeLayout {

	private RecyclerView recyclerView;

	public RecyclerViewHeader(Context context) {
		super(context);
	}

	public RecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void attachTo(final RecyclerView recycler) {
		recyclerView = recycler;
		recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? getHeight() : 0, 0, 0);
			}
		});
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				follow();
			}
		});
		recycler.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				follow();
			}
		});
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (bottom - top != oldBottom - oldTop) {
					// The first item's offset is the header's height, so it is measured again.
					post(new Runnable() {
						@Override
						public void run() {
							recycler.invalidateItemDecorations();
						}
					});
				}
			}
		});
	}

	/** Places the header over the space left above the first item. */
	private void follow() {
		RecyclerView rv = recyclerView;
		int listTop = rv.getTop() - getTop();
		View first = rv.getChildCount() > 0 ? rv.getChildAt(0) : null;
		if (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) {
			setTranslationY(listTop + rv.getPaddingTop());
		} else if (first != null && rv.getChildAdapterPosition(first) == 0) {
			setTranslationY(listTop + first.getTop() - getHeight());
		} else {
			setTranslationY(listTop - getHeight());
		}
	}
}
