/*
 * Draws a vertical picker. The rows are adapter item views drawn straight onto the canvas around
 * currentItem and shifted by scrollOffset, not laid out as child views. Drags, flings driven by
 * the Scroller, and computeScroll all go through scrollRows, which turns the pixel offset into
 * changes of currentItem and notifies listeners through changeCurrent. When the finger lifts or a
 * fling ends, justify animates the leftover offset back to zero so a row rests between the two
 * lines. The adapter's observer calls resetItems, which drops cached views and clamps the current
 * item.
 */
package com.dramevio.city;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示适配器的 visibleItems 行，中间一行为当前项；手指拖动或快速滑动可滚动，
 * 停下后对齐到最近的一行。当前项每次改变都会通知 addChangingListener 登记的监听器。
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	/**
	 * Index of the centred row; resetItems and setCurrentItem keep it below the item count
	 * whenever there are items.
	 */
	private int currentItem = 0;
	/**
	 * Number of rows the view is sized for; rowHeight divides the real content height by this
	 * count.
	 */
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** Item views by index, built on demand and dropped when the adapter or its data change. */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	/** An item's own height in px; 0 until measured from the adapter's first item. */
	private int itemHeight = 0;
	/** How far the rows are moved up from the current item's resting place, in px. */
	private int scrollOffset = 0;

	private final Scroller scroller;
	/**
	 * The Scroller position already applied. computeScroll passes only the difference to
	 * scrollRows, and each new fling or justify restarts it at 0.
	 */
	private int lastScrollerY;
	private VelocityTracker velocityTracker;
	/**
	 * Moved by the whole pixels consumed in each move, so a fraction carries over: at 100 with a
	 * touch at 97.6, delta is 2, this becomes 98, and the 0.4 counts in the next event.
	 */
	private float lastTouchY;
	/**
	 * True from down until up or cancel; while it is true, computeScroll does not snap the rows.
	 */
	private boolean touching;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final Paint linePaint = new Paint();

	/**
	 * Registered on each adapter by setViewAdapter, so a data change rebuilds the cached rows and
	 * clamps the current item.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetItems();
		}

		@Override
		public void onInvalidated() {
			resetItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		linePaint.setColor(Color.parseColor("#dddddd"));
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// The observer is removed from the old adapter first, so an adapter that has been replaced
		// can no longer reset this view.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		resetItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// Layout is requested because onMeasure's height depends on visibleItems.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects a row without animation; an index out of range is clamped to the first or last row.
	 * Listeners are told only when the current item really changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		// A running fling or justify is stopped so it cannot move the rows away from the chosen
		// item.
		scroller.forceFinished(true);
		scrollOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Listeners are called from a copy, so a listener may add another one during its callback
		// without breaking the loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** A new adapter or data: the item views are rebuilt and the current item kept within range. */
	private void resetItems() {
		// Clearing itemHeight makes the next getItemHeight measure item 0 of the new data. For
		// example, current item 7 with 5 items becomes 4, and with 0 items it becomes 0.
		itemViews.clear();
		itemHeight = 0;
		scroller.forceFinished(true);
		scrollOffset = 0;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	private View itemView(int index) {
		View view = itemViews.get(index);
		if (view == null && viewAdapter != null) {
			// No convertView is passed, so each index gets its own view, cached until resetItems.
			// A null from the adapter is not cached, so it is asked for again on the next call.
			view = viewAdapter.getItem(index, null, null);
			if (view != null) {
				itemViews.put(index, view);
			}
		}
		return view;
	}

	private int getItemHeight() {
		// Item 0's natural height is measured once and cached. With no items, or a height of 0, a
		// 40dp fallback is returned without caching, so a later call tries again.
		if (itemHeight == 0) {
			View first = getItemsCount() > 0 ? itemView(0) : null;
			if (first != null) {
				first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = first.getMeasuredHeight();
			}
			if (itemHeight == 0) {
				return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
			}
		}
		return itemHeight;
	}

	/** The row height: the view's height shared by the visible rows, or the item height before layout. */
	private int rowHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With a 200px content height and 5 visible items, each row is 40px. Before layout the
		// item height is used, and Math.max keeps a row at least 1px tall when the view is shorter
		// than visibleItems.
		return height > 0 && visibleItems > 0 ? Math.max(1, height / visibleItems) : getItemHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for visibleItems rows of item height plus padding. The width is the
		// widest of at most the first 100 items, which bounds the measuring on long lists.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		int width = getSuggestedMinimumWidth();
		for (int i = 0; i < getItemsCount() && i < 100; i++) {
			View view = itemView(i);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = Math.max(width, view.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int rowHeight = rowHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		// Each side gets one row more than fits above the centre, so rows partly scrolled in at
		// either edge are drawn too; with 5 visible rows, items currentItem-3 to currentItem+3 are
		// tried.
		int half = visibleItems / 2 + 1;
		int count = getItemsCount();
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			View view = itemView(i);
			if (view == null) {
				continue;
			}
			// Item views are never attached as children, so each one is measured and laid out to
			// the row size on every draw.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, rowHeight);
			// For example, with centerY 100, a 40px row and scrollOffset 10, the row after the
			// current one has its top at 100-20+40-10=110.
			int top = centerY - rowHeight / 2 + (i - currentItem) * rowHeight - scrollOffset;
			canvas.save();
			canvas.translate(getPaddingLeft(), top);
			view.draw(canvas);
			canvas.restore();
		}
		// Lines above and below the selected row.
		float lineTop = centerY - rowHeight / 2f;
		// The two lines mark the selected row's top and bottom at rest, whatever the scroll.
		canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
		canvas.drawLine(0, lineTop + rowHeight, getWidth(), lineTop + rowHeight, linePaint);
	}

	/**
	 * Moves the rows up by delta px (down when negative), changing the current item every time a
	 * neighbour passes the middle. It stops at the first and last rows.
	 *
	 * @return false when the move was stopped at an end
	 */
	private boolean scrollRows(int delta) {
		// For example, with 40px rows, currentItem 3 and delta 25, the offset 25 passes 20, so the
		// current item becomes 4 and the offset -15.
		int count = getItemsCount();
		int rowHeight = rowHeight();
		if (count == 0) {
			return false;
		}
		scrollOffset += delta;
		int index = currentItem;
		while (scrollOffset > rowHeight / 2 && index < count - 1) {
			index++;
			scrollOffset -= rowHeight;
		}
		while (scrollOffset < -rowHeight / 2 && index > 0) {
			index--;
			scrollOffset += rowHeight;
		}
		boolean free = true;
		// At either end the offset is set to zero, so the first row cannot move below the middle
		// and the last row cannot move above it.
		if ((index == 0 && scrollOffset < 0) || (index == count - 1 && scrollOffset > 0)) {
			scrollOffset = 0;
			free = false;
		}
		changeCurrent(index);
		invalidate();
		return free;
	}

	/** Animates the rows back so the current item sits exactly in the middle. */
	private void justify() {
		// justify scrolls by -scrollOffset over 200ms through computeScroll and scrollRows; when
		// the offset is already 0 it returns without invalidating, which ends the redraw cycle.
		if (scrollOffset == 0) {
			return;
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, -scrollOffset, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			boolean free = scrollRows(y - lastScrollerY);
			lastScrollerY = y;
			// When the wheel reaches an end, the fling stops at once. After the scroller finishes
			// and the finger is up, justify snaps to the nearest row.
			if (!free) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				invalidate();
				return;
			}
		}
		if (!touching) {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel returns false so the touch can go to other views.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				scroller.forceFinished(true);
				lastTouchY = event.getY();
				if (getParent() != null) {
					// The parent is asked not to intercept the touch, so a surrounding scroll
					// container cannot take over the drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// delta is positive when the finger moves up, which moves the rows up and advances
				// to later items.
				int delta = (int) (lastTouchY - event.getY());
				if (delta != 0) {
					lastTouchY -= delta;
					scrollRows(delta);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				// Velocity is in px per second, capped at the system maximum. The tracker is
				// recycled here, and the next touch obtains a new one.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (Math.abs(velocity) > minFlingVelocity) {
					lastScrollerY = 0;
					// The sign is flipped to match scrollRows: a fast upward swipe has negative
					// velocity and scrolls toward later items. The bounds are wide, so scrollRows
					// decides where the wheel stops at the ends.
					scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					invalidate();
				} else {
					justify();
				}
				break;
		}
		return true;
	}
}
