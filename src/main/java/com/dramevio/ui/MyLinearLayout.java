/*
 * Implements pull-to-refresh by scrolling the layout itself so that child 0, the header, appears
 * above child 1, the content. On ACTION_DOWN a pull is armed only if the content is a ScrollView
 * at scrollY 0. Downward moves then scroll the layout, cancel the content's gesture and move the
 * state through DRAG_TO_REFRESH and UP_TO_REFRESH. ACTION_UP or ACTION_CANCEL starts a refresh,
 * keeps the header shown, or animates back. A move that qualifies as a long press disarms pulling
 * for the rest of the gesture. Animated scrolls go through smoothScrollTo, which stops the
 * previous SmoothScrollRunnable before posting another.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramevio.activity.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyLinearLayout extends LinearLayout {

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
     * Holds the current refresh state. UP_TO_REFRESH and REFRESHING are only reached after header
     * has been fetched, so the release branch can read its height.
     */
    private int state = STATE_NONE;
    //UI
    private TextView headerTextView;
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
     * May stay null; it is checked before onRefresh is called.
     */
    private OnRefreshListener refreshListener;

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyLinearLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // In a constructor the layout has no children yet, so this yields null. header is then
        // fetched later wherever it is found null.
        header = this.getChildAt(0);
    }


    /**
     * The down position, which each move position is compared against to detect a long press.
     */
    private float startX;//获取初始触屏x的坐标
    private float startY;//获取初始触屏Y的坐标
    private float moveX;//触屏移动时的x坐标
    private float moveY;//触屏移动时的Y坐标
    private float offsetX;
    private float offsetY;
    private Long lastDownTime;
    private Long thisEventTime;
    private long intervalTime;
    /**
     * Set once a move qualifies as a long press. It is not re-evaluated until ACTION_UP or
     * ACTION_CANCEL clears it.
     */
    private boolean isLongClickModule = false;

    /**
     * 判断是否为长按事件
     *
     * @param lastX    按下初x坐标
     * @param lastY    按下初始y坐标
     * @param thisX    移动后x坐标
     * @param thisY    移动后y坐标
     * @param lastDownTime 按下时间
     * @param thisEventTime 抬起或移动时间
     * @param longPressTime 长按触发时间
     * @return 长按的boolean
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX, float thisY,
                                  long lastDownTime, long thisEventTime, long longPressTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        Log.e("zzz", "action ======== ACTION_MOVE===原始差值X:" + offsetX + "原始差值Y:" + offsetY + "时间差值" + intervalTime);
        // Both offsets must be at most 20 px, and at least longPressTime ms must have passed since
        // the down. E.g. a down at (100,200) and a move to (110,215) 600 ms later give 10, 15 and
        // 600, so the result is true with 500.
        if (offsetX <= 20 && offsetY <= 20 && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        Log.e("zzz", "action ======== ++++++++++++++++++++++");
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Log.e("zzz", "action ======== ACTION_DOWN");
            startX = ev.getX();
            startY = ev.getY();
            lastState = STATE_NONE;
            isTopStatus = false;
            View v = this.getChildAt(1);
            // Only a ScrollView can arm the pull; any other child leaves isTopStatus false.
            if (v instanceof ScrollView) {
                if (v.getScrollY() == 0) {
                    lastState = state;
                    isTopStatus = true;
                    downY = ev.getY();
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            Log.e("zzz", "action ======== ACTION_MOVE");
            moveX = ev.getX();
            moveY = ev.getY();
            // Both times come from the event itself; getDownTime is the same for every move of one
            // gesture.
            lastDownTime = ev.getDownTime();
            thisEventTime = ev.getEventTime();
            Log.e("zzz", "action ======== " + "ACTION_MOVE===原始X:" + startX + "移动X:" + moveX + "原始Y:" + startY + "移动Y:" + moveY + "按下时间" + lastDownTime + "结束时间:" + thisEventTime);
            // This check runs only on moves, so a finger held still without ACTION_MOVE events is
            // never seen as a long press.
            if (!isLongClickModule) {
                isLongClickModule = isLongPressed(startX, startY, moveX, moveY,
                        lastDownTime, thisEventTime, 500);
            }
            // Posts a new delayed task on every move event; 500 ms later each one stops the pull
            // only if a long press has been detected by then, so a plain pull is left alone.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLongClickModule) {
                        isTopStatus = false;
                    }
                }
            }, 500);

            // On a long press, pull tracking is cleared and the move falls through to super, so
            // the children receive it.
            if (isLongClickModule) {
                Log.e("zzz", "action ======== " + "ACTION_MOVE:长按事件");
                lastState = STATE_NONE;
                isTopStatus = false;
                downY = 0;
            } else {
                Log.e("zzz", "action ======== " + "ACTION_MOVE:移动事件");
                if (isTopStatus) {
                    Log.e("zzz", "action ======== " + "ACTION_MOVE:移动事件进来了");
                    // Downward travel since the armed down; e.g. downY 300 and y 420 give 120.
                    offset = (int) (ev.getY() - downY);
                    if (offset > 0) {
                        // The header and its two views are fetched by id on the first real pull,
                        // so child 0 must contain both ids.
                        if (header == null) {
                            header = this.getChildAt(0);
                            headerTextView = (TextView) header.findViewById(R.id.pull_refresh_header_tv);
                            headerImageView = (ImageView) header.findViewById(R.id.pull_refresh_header_img);
                        }
                        // Keeps the header's frame animation going during the pull, starting it
                        // only if stopped.
                        Drawable drawable = headerImageView.getDrawable();
                        if (drawable instanceof AnimationDrawable && !((AnimationDrawable) drawable).isRunning()) {
                            ((AnimationDrawable) drawable).start();
                        }

                        pullHeader(ev);
                        // The content gets a cancelled copy of this move so it drops its own
                        // gesture. The pooled copy is recycled, and returning true keeps the real
                        // move from reaching super.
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
                        // The finger is back at or above the armed point, so the layout jumps to 0
                        // and the move goes on to super.
                        this.scrollTo(0, 0);
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Ends both pulling and long-press mode. While refreshing, the header stays fully
            // shown. In UP_TO_REFRESH a refresh starts. Otherwise the layout animates to 0 and the
            // animation stops.
            Log.e("zzz", "action ======== ACTION_UP");
            isTopStatus = false;
            isLongClickModule = false;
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
        boolean handled = super.dispatchTouchEvent(ev);
        Log.e("zzz", "action ======== " + handled);
        return handled;
    }

    /**
     * 设置刷新时状态
     */
    public void setStateRefreshing() {
        // Also callable from code. The state is already REFRESHING when onRefresh runs, while the
        // scroll has only been posted at that point.
        state = STATE_REFRESHING;
        if (header == null) {
            header = this.getChildAt(0);
            headerTextView = (TextView) header.findViewById(R.id.pull_refresh_header_tv);
            headerImageView = (ImageView) header.findViewById(R.id.pull_refresh_header_img);
        }
        // The current drawable's animation is stopped before the refreshing image replaces it. The
        // new image is started only if it is an AnimationDrawable.
        stopAnim();

        headerImageView.setImageResource(R.drawable.img_refreshing);
        Drawable d = headerImageView.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }

        // A scrollY of minus the header height exposes the full header.
        smoothScrollTo(-header.getHeight());
        headerTextView.setText(R.string.refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void stopAnim() {
        // Does nothing before the header views exist.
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
            // How far the header is exposed: a 100 px header with scrollY -100 gives 100, which
            // reaches UP_TO_REFRESH, while scrollY -40 gives DRAG_TO_REFRESH.
            int offsetNone = -getScrollY();
            if (offsetNone >= header.getHeight()) {
                setStateUpToRefresh();
            } else {
                setStateDragToRefresh();
            }
        } else {
            // Outside a top-armed touch, the header is animated away and its image set back to the
            // pull drawable only when the layout is scrolled. The text resets regardless.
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
            // A pull that begins during a refresh stacks on the exposed header: a 100 px header
            // and offset 30 give scrollY -130 instead of -30.
            if (isRefreshing() || lastState == STATE_REFRESHING) {
                this.scrollTo(0, -offset - header.getHeight());
            } else {
                this.scrollTo(0, -offset);
            }

            // One header height of travel is the release threshold. With a 100 px header, offset
            // 99 is DRAG_TO_REFRESH and 100 is UP_TO_REFRESH. A running refresh keeps its state.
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
        // Only one animation may write scrollY, so the previous runnable is stopped even when no
        // new one follows.
        if (null != mCurrentSmoothScrollRunnable) {
            mCurrentSmoothScrollRunnable.stop();
        }
        int oldScrollValue = this.getScrollY();
        // When the layout is already at the target, nothing is posted.
        if (oldScrollValue != scrollValue) {
            // Created before the runnable, because the runnable copies this field in its
            // constructor.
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
     * Steps scrollY from mScrollFromY toward mScrollToY on each animation frame for mDuration ms.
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
                // The first run only records the start time. Since mCurrentY is still -1, any
                // target but -1 causes a repost.
                mStartTime = System.currentTimeMillis();
            } else {

                /**
                 * Time is normalized to the range 0..1000 in long arithmetic.
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                // Clamped so late frames land on 1000: 250 ms into a 200 ms run gives 1250, which
                // is clamped to 1000.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // From -100 to 0 at fraction 0.5, a default DecelerateInterpolator gives 0.75, so
                // deltaY = round(-100 * 0.75) = -75 and mCurrentY = -25. At fraction 1, mCurrentY
                // equals mScrollToY and no repost follows.
                int deltaY = Math.round((mScrollFromY - mScrollToY)
                        * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                MyLinearLayout.this.scrollTo(0, mCurrentY);
            }

            // If we're not at the target Y, keep going...
            if (mContinueRunning && mScrollToY != mCurrentY) {
                ViewCompat.postOnAnimation(MyLinearLayout.this, this);
            }
        }

        public void stop() {
            // The flag blocks a repost from a run in progress, and removeCallbacks drops a queued
            // one.
            mContinueRunning = false;
            MyLinearLayout.this.removeCallbacks(this);
        }
    }

    /**
     * Notified from setStateRefreshing, once per call.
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
