// Stand-in for the unserved library com.yalantis.phoenix (Phoenix pull-to-refresh): a small working
// replacement with only the members this app calls.
package com.yalantis.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** Wraps one scrolling child; pulling it down while it is at its top triggers a refresh. */
public class PullToRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar mProgress;
    private final int mTouchSlop;
    private final float mThreshold;
    private final float mMaxPull;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mStartY;
    private float mOffset;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 64 * density;
        mMaxPull = 120 * density;
        // A plain indeterminate ProgressBar is the whole refresh indicator here, where Phoenix
        // draws an animated sun over a city skyline.
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(GONE);
        int size = (int) (40 * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (8 * density);
        addView(mProgress, lp);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the refresh indicator at the top. Does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) mProgress.bringToFront();
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgress) return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (!isEnabled() || mRefreshing || target == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mStartY > mTouchSlop && !target.canScrollVertically(-1)) {
                    mDragging = true;
                    mStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = target();
        if (target == null || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mStartY > mTouchSlop && !target.canScrollVertically(-1)) {
                    mDragging = true;
                    mStartY = ev.getY();
                }
                if (mDragging) {
                    mOffset = Math.max(0, Math.min(mMaxPull, (ev.getY() - mStartY) / 2));
                    target.setTranslationY(mOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = mDragging && mOffset >= mThreshold
                        && ev.getActionMasked() == MotionEvent.ACTION_UP;
                mDragging = false;
                mOffset = 0;
                // The content snaps back at once and stays in place during a refresh, whereas
                // Phoenix animates it back and, on a refresh, keeps it pulled down with its
                // indicator showing until refreshing ends.
                target.setTranslationY(0);
                if (release) {
                    setRefreshing(true);
                    if (mListener != null) mListener.onRefresh();
                }
                return true;
        }
        return false;
    }
}
