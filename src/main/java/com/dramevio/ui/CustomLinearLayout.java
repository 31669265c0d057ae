/*
 * Implements pull-to-refresh by scrolling the whole layout: child 0 is the header and child 1 is
 * the content, a StickyListHeadersListView or a ScrollView. On ACTION_DOWN, dispatchTouchEvent
 * notes whether the content is at its top. Later downward moves become a negative scroll that
 * reveals the header while the content's own gesture is cancelled. On release the layout starts a
 * refresh, keeps the header shown, or animates back. The state field steps through DRAG_TO_REFRESH
 * and UP_TO_REFRESH to REFRESHING, where setStateRefreshing notifies the listener. Every animated
 * scroll goes through smoothScrollTo, which stops the previous SmoothScrollRunnable before posting
 * another.
 */
package com.dramevio.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramevio.activity.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CustomLinearLayout extends LinearLayout {

    //滑动模式
    //下拉刷新中
    private static final int STATE_REFRESHING = 3;
    //松开即可刷新
    private static final int STATE_UP_TO_REFRESH = 2;
    //下拉即可刷新
    private static final int STATE_DRAG_TO_REFRESH = 1;
    //默认模式
    private static final int STATE_NONE = 0;
    /**
     * Holds the current refresh state. Reaching UP_TO_REFRESH or REFRESHING always sets header
     * first, so the release code can read header.getHeight() in those states.
     */
    private int state = STATE_NONE;
    //UI
    private TextView headerTextView;
    /**
     * These two views are looked up by id inside header wherever header is found null and fetched.
     * stopAnim checks the image view for null before using it.
     */
    private ImageView headerImageView;
    //记录当前触动是否为顶部状态
    private boolean isTopStatus = false;
    //刷新布局
    private View header;
    //偏移位
    private int offset;
    //用于记录down事件的初始状态
    private float downY = 0;
    //用于记录按下时的滑动状态
    private int lastState = STATE_NONE;
    /**
     * The interpolator, used for making header snap back animations look
     * nice.
     */
    private Interpolator mScrollAnimationInterpolator;

    public static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * Current Scroll Runnable being used to snap back
     */
    private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

    /**
     * Optional; setStateRefreshing checks it for null before calling onRefresh.
     */
    private OnRefreshListener refreshListener;

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomLinearLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs in the constructor before children are inflated, so header is usually null here and is
     * looked up lazily on first pull, refresh or reset.
     */
    private void initView() {
        header = this.getChildAt(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Each gesture starts with pulling disarmed. It is re-armed, with downY and lastState
        // captured, only if the content is at its very top.
        if (action == MotionEvent.ACTION_DOWN) {
            Log.e("zzz", "action ======== ACTION_DOWN");
            lastState = STATE_NONE;
            isTopStatus = false;
            View v = this.getChildAt(1);
            // Only the first ListView child of the sticky list is checked, because the loop breaks
            // after it. It counts as at top when row 0 is visible and that row's top is not above
            // the list's top.
            if (v instanceof StickyListHeadersListView) {
                int childCount = ((StickyListHeadersListView) v).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = ((StickyListHeadersListView) v).getChildAt(i);
                    if (child instanceof ListView) {
                        int firstPosition = ((ListView) child).getFirstVisiblePosition();
                        if (firstPosition == 0) {
                            View firstVisibleChild = ((ListView) child).getChildAt(0);
                            if (firstVisibleChild != null) {
                                int top = firstVisibleChild.getTop();
                                if (top >= child.getTop()) {
                                    // Remembering a REFRESHING state here lets pullHeader start
                                    // the drag from the fully shown header.
                                    lastState = state;
                                    isTopStatus = true;
                                    downY = ev.getY();
                                }
                            }
                        }
                        break;
                    }
                }
            } else if (v instanceof ScrollView) {
                // A ScrollView counts as at top only when scrolled exactly to 0.
                if (v.getScrollY() == 0) {
                    lastState = state;
                    isTopStatus = true;
                    downY = ev.getY();
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            Log.e("zzz", "action ======== ACTION_MOVE");
            if (isTopStatus) {
                // Positive when the finger has moved down since the down event; e.g. downY 100 and
                // y 250 give offset 150.
                offset = (int) (ev.getY() - downY);
                if (offset > 0) {
                    // Child 0 must contain views with both ids, since the image view is read right
                    // after.
                    if (header == null) {
                        header = this.getChildAt(0);
                        headerTextView = (TextView) header.findViewById(R.id.pull_refresh_header_tv);
                        headerImageView = (ImageView) header.findViewById(R.id.pull_refresh_header_img);
                    }
                    // Starts the header's frame animation only if it is not already running.
                    Drawable drawable = headerImageView.getDrawable();
                    if (drawable instanceof AnimationDrawable && !((AnimationDrawable) drawable).isRunning()) {
                        ((AnimationDrawable) drawable).start();
                    }

                    pullHeader(ev);
                    // A copy of the move, relabelled ACTION_CANCEL, goes to the content so it
                    // abandons its own scroll or press while the header is pulled. The copy comes
                    // from the MotionEvent pool and is recycled. Returning true skips super, so
                    // the real move never reaches the children.
                    MotionEvent event = MotionEvent.obtain(ev);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    View v = this.getChildAt(1);
                    if (v instanceof StickyListHeadersListView) {
                        v.dispatchTouchEvent(event);
                    } else if (v instanceof ScrollView) {
                        v.dispatchTouchEvent(event);
                    }
                    event.recycle();
                    return true;
                } else {
                    // The finger is at or above its start, so the layout snaps to 0 without
                    // animation and the move continues to super.
                    this.scrollTo(0, 0);
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Pulling stops here. If a refresh is running, the header stays fully shown. A release
            // in UP_TO_REFRESH starts a refresh. Anything else animates back to 0 and stops the
            // frame animation. The event still reaches super afterwards.
            Log.e("zzz", "action ======== ACTION_UP");
            isTopStatus = false;
            downY = 0;
            if (isRefreshing()) {
                smoothScrollTo(-header.getHeight());
            } else if (STATE_UP_TO_REFRESH == state) {
                setStateRefreshing();
            } else {
                smoothScrollTo(0);
                stopAnim();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置刷新时状态
     */
    public void setStateRefreshing() {
        // This method is public, so a refresh can also be started from code without a touch. The
        // state is set before the listener runs, so isRefreshing() is already true inside
        // onRefresh.
        state = STATE_REFRESHING;
        if (header == null) {
            header = this.getChildAt(0);
            headerTextView = (TextView) header.findViewById(R.id.pull_refresh_header_tv);
            headerImageView = (ImageView) header.findViewById(R.id.pull_refresh_header_img);
        }
        // The old drawable's animation is stopped before the refreshing image replaces it. The new
        // image is started only if it is an AnimationDrawable.
        stopAnim();

        headerImageView.setImageResource(R.drawable.img_refreshing);
        Drawable d = headerImageView.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }

        // A negative scroll of one header height shows the whole header above the content.
        smoothScrollTo(-header.getHeight());
        headerTextView.setText(R.string.refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void stopAnim() {
        // Does nothing until the header views have been looked up.
        if (headerImageView == null) {
            return;
        }
        Drawable drawable = headerImageView.getDrawable();
        if (drawable instanceof AnimationDrawable && ((AnimationDrawable) drawable).isRunning()) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * Resets the state. While the touch started at the top, it picks the
     * drag or release state from the current scroll; otherwise it scrolls
     * the header back.
     */
    public void setStateNone() {
        state = STATE_NONE;
        if (header == null) {
            header = this.getChildAt(0);
            headerTextView = (TextView) header.findViewById(R.id.pull_refresh_header_tv);
            headerImageView = (ImageView) header.findViewById(R.id.pull_refresh_header_img);
        }
        if (isTopStatus) {
            // This is how far the header is pulled in. E.g. with a 120 px header, scrollY -150
            // gives 150, enough for UP_TO_REFRESH, while -80 gives DRAG_TO_REFRESH.
            int offsetNone = -getScrollY();
            if (offsetNone >= header.getHeight()) {
                setStateUpToRefresh();
            } else {
                setStateDragToRefresh();
            }
        } else {
            // When the touch did not start at the top, the header is animated away and its image
            // reset to the pull drawable only if the layout is scrolled. The text is reset either
            // way.
            if (getScrollY() != 0) {
                smoothScrollTo(0);
                stopAnim();
                headerImageView.setImageResource(R.drawable.img_refresh_pull);
            }
            headerTextView.setText(R.string.pull_to_refresh);
        }
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /**
     * 滑动视图
     *
     * @param ev MotionEvent
     */
    private void pullHeader(MotionEvent ev) {
        if (header != null) {
            // When refreshing, or when the gesture began during a refresh, the header height is
            // added so the drag starts from the fully shown header. A 120 px header with offset 50
            // gives scrollY -170, otherwise -50.
            if (isRefreshing() || lastState == STATE_REFRESHING) {
                this.scrollTo(0, -offset - header.getHeight());
            } else {
                this.scrollTo(0, -offset);
            }

            // The threshold is one header height: with 120 px, offset 50 gives DRAG_TO_REFRESH and
            // offset 130 gives UP_TO_REFRESH. During a refresh the state is left as it is.
            if ((offset - header.getHeight()) >= 0 && !isRefreshing()) {
                setStateUpToRefresh();
            } else if ((offset - header.getHeight()) < 0 && !isRefreshing()) {
                setStateDragToRefresh();
            }
        }
    }


    /**
     * 设置下拉刷新状态
     */
    private void setStateDragToRefresh() {
        state = STATE_DRAG_TO_REFRESH;
        headerTextView.setText(R.string.pull_to_refresh);
    }

    /**
     * 设置放开刷新状态
     */
    private void setStateUpToRefresh() {
        state = STATE_UP_TO_REFRESH;
        headerTextView.setText(R.string.up_to_refresh);
    }

    /**
     * Smooth Scroll to position using the default duration of
     * {@value #SMOOTH_SCROLL_DURATION_MS} ms.
     *
     * @param scrollValue - Position to scroll to
     */
    private final void smoothScrollTo(int scrollValue) {
        // Stopping the previous run first keeps two animations from both writing scrollY.
        if (null != mCurrentSmoothScrollRunnable) {
            mCurrentSmoothScrollRunnable.stop();
        }
        int oldScrollValue = this.getScrollY();
        // Nothing is posted when already at the target, so mCurrentSmoothScrollRunnable may still
        // refer to an older, stopped runnable.
        if (oldScrollValue != scrollValue) {
            // The interpolator must exist before the runnable is built, since the runnable's
            // constructor copies this field.
            if (null == mScrollAnimationInterpolator) {
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }
            mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, scrollValue,
                    SMOOTH_SCROLL_DURATION_MS);
            post(mCurrentSmoothScrollRunnable);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Animates scrollY from mScrollFromY to mScrollToY over mDuration ms, one step per animation
     * frame.
     */
    final class SmoothScrollRunnable implements Runnable {

        private final Interpolator mInterpolator;
        private final int mScrollToY;
        private final int mScrollFromY;
        private final long mDuration;

        private boolean mContinueRunning = true;
        private long mStartTime = -1;
        private int mCurrentY = -1;

        public SmoothScrollRunnable(int fromY, int toY, long duration) {
            mScrollFromY = fromY;
            mInterpolator = mScrollAnimationInterpolator;
            mScrollToY = toY;
            mDuration = duration;
        }

        @Override
        public void run() {

            /**
             * Only set mStartTime if this is the first time we're starting,
             *
             * else actually calculate the Y delta
             */
            if (mStartTime == -1) {
                // The first run only records the start time. mCurrentY stays -1, so with any
                // target other than -1 the check below reposts the runnable.
                mStartTime = System.currentTimeMillis();
            } else {

                /**
                 * Time is normalized to the range 0..1000 in long arithmetic.
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                // E.g. 100 ms into a 200 ms run gives 500, i.e. fraction 0.5. Anything past the
                // duration is clamped to 1000.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // From 0 to -120 at fraction 0.5, a default DecelerateInterpolator returns 0.75,
                // so deltaY is 90 and mCurrentY is -90. At 1000 the interpolation reaches 1 and
                // mCurrentY equals the target, which ends the loop.
                int deltaY = Math.round((mScrollFromY - mScrollToY)
                        * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                CustomLinearLayout.this.scrollTo(0, mCurrentY);
            }

            // If we're not at the target Y, keep going...
            if (mContinueRunning && mScrollToY != mCurrentY) {
                ViewCompat.postOnAnimation(CustomLinearLayout.this, this);
            }
        }

        public void stop() {
            // Clearing the flag stops a run already executing from reposting, and removeCallbacks
            // drops this runnable if it is queued on the view.
            mContinueRunning = false;
            CustomLinearLayout.this.removeCallbacks(this);
        }
    }

    /**
     * Called once per setStateRefreshing call, on the thread that made that call.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            setStateNone();
        }
    };
}
