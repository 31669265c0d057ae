package com.dramevio.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages go round: after the last page comes the first and before the first the
 * last. With n > 1 pages the adapter is wrapped into n + 2 pages, a copy of the last page before the
 * first and a copy of the first after the last; once paging stops on a copy, the pager jumps
 * without animation to the page it copies. The pager opens on the first page.
 * <p>
 * The wrapped adapter is asked for page n - 1 + p when the pager shows page p, so its positions run
 * from n - 1 to 2n and never repeat (a FragmentStatePagerAdapter keeps its fragments by position);
 * {@link #toRealPosition(int, int)} turns such a position into the index of the item to show.
 */
public class LoopViewPager extends ViewPager {

	private int scrollState = SCROLL_STATE_IDLE;

	public LoopViewPager(Context context) {
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The item index for a position given to the wrapped adapter, e.g. with 3 items positions 2, 3,
	 * 4, 5 and 6 give 2, 0, 1, 2 and 0.
	 */
	public static int toRealPosition(int position, int count) {
		if (count <= 0) {
			return 0;
		}
		return (position % count + count) % count;
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pages set from code without a scroll never reach SCROLL_STATE_IDLE again.
				if (scrollState == SCROLL_STATE_IDLE) {
					post(jumpFromCopy);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				scrollState = state;
				if (state == SCROLL_STATE_IDLE) {
					jumpFromCopy.run();
				}
			}
		});
	}

	private final Runnable jumpFromCopy = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (!(adapter instanceof LoopAdapter)) {
				return;
			}
			int count = ((LoopAdapter) adapter).count;
			if (count <= 1) {
				return;
			}
			int current = getCurrentItem();
			if (current == 0) {
				setCurrentItem(count, false);
			} else if (current == count + 1) {
				setCurrentItem(1, false);
			}
		}
	};

	@Override
	public void setAdapter(PagerAdapter adapter) {
		LoopAdapter loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
		super.setAdapter(loopAdapter);
		if (loopAdapter != null && loopAdapter.count > 1) {
			setCurrentItem(1, false);
		}
	}

	/**
	 * Adds the two copies around the wrapped adapter's pages. The item count is read when the
	 * wrapper is made and again on each notifyDataSetChanged of the wrapped adapter, so pages are
	 * always destroyed with the positions they were made with.
	 */
	private static class LoopAdapter extends PagerAdapter {
		private final PagerAdapter real;
		private int count;

		LoopAdapter(PagerAdapter real) {
			this.real = real;
			count = real.getCount();
			real.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					count = LoopAdapter.this.real.getCount();
					notifyDataSetChanged();
				}
			});
		}

		private int inner(int position) {
			return count > 1 ? position - 1 + count : position;
		}

		@Override
		public int getCount() {
			return count > 1 ? count + 2 : count;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return real.instantiateItem(container, inner(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			real.destroyItem(container, inner(position), object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			real.setPrimaryItem(container, inner(position), object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			int position = real.getItemPosition(object);
			return position >= 0 && count > 1 ? position + 1 : position;
		}

		@Override
		public Parcelable saveState() {
			return real.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			real.restoreState(state, loader);
		}
	}
}
