/*
 * Stand-in for com.cjj.MaterialRefreshLayout of the MaterialRefreshLayout library (not served by
 * Maven Central). Written from the app's callers: a FrameLayout around one list or scroll view.
 * Pulling down at the top calls onRefresh; reaching the end of the content (scrolling or pulling
 * up) calls onRefreshLoadMore while load-more is on (setLoadMore, or app:isLoadMore="true" in the
 * layout). Each stays running, with a small spinner, until finishRefresh / finishRefreshLoadMore.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {

    private ProgressBar mHeader;
    private ProgressBar mFooter;
    private MaterialRefreshListener mListener;
    private boolean mIsOverLay = true;
    private boolean mLoadMore;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private final int mTouchSlop;
    private final int mTrigger;
    private float mDownY;
    private float mPull;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = getTarget();
            if (target != null && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLoadMore = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isLoadMore", false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (64 * getResources().getDisplayMetrics().density);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        // The header is a plain indeterminate ProgressBar that stays hidden while the user pulls
        // and appears only once startRefresh runs. This differs from the MaterialRefreshLayout
        // library, whose header draws a wave with a circular progress.
        mHeader = new ProgressBar(getContext());
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mFooter = new ProgressBar(getContext());
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    /** true: the spinner floats over the content; false: the content moves down with the pull. */
    public void setIsOverLay(boolean isOverLay) {
        mIsOverLay = isOverLay;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    /** Starts a refresh as if pulled; posted so a listener set right after this call gets it. */
    public void autoRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, 50);
    }

    public void finishRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void finishRefreshLoadMore() {
        mLoadingMore = false;
        mFooter.setVisibility(GONE);
    }

    private void startRefresh() {
        if (mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        mHeader.bringToFront();
        mListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!mLoadMore || mLoadingMore || mRefreshing || mListener == null) {
            return;
        }
        mLoadingMore = true;
        mFooter.setVisibility(VISIBLE);
        mFooter.bringToFront();
        mListener.onRefreshLoadMore(this);
    }

    /** The wrapped list: the first child that is not one of the spinners. */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !target.canScrollVertically(-1) && !mRefreshing) {
                    return true;
                }
                if (dy < -mTouchSlop && !target.canScrollVertically(1) && mLoadMore && !mLoadingMore) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                mPull = (ev.getY() - mDownY) / 2;
                if (!mIsOverLay) {
                    target.setTranslationY(Math.max(-mTrigger, Math.min(mTrigger * 2, mPull)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mPull >= mTrigger) {
                        startRefresh();
                    } else if (mPull <= -mTrigger / 2) {
                        startLoadMore();
                    }
                }
                mPull = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
