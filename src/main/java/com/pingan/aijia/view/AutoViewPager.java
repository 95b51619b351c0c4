/*
 * A ViewPager that imitates endless paging. AutoPagerAdapter reports 10000 pages and maps each
 * page to position % data count, and setAdapter starts near the middle so the user can swipe both
 * ways. A self-reposting runnable advances one page every 3 s while started and attached. A
 * page-change listener keeps a RadioGroup of dots in step with the current data index.
 */
package com.pingan.aijia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 自动轮播的 ViewPager，可循环滑动，并同步一组 RadioButton 指示点
 */
public class AutoViewPager extends ViewPager {

    private static final long AUTO_SCROLL_INTERVAL = 3000;
    private static final int DOT_SIZE_DP = 6;

    private RadioGroup mDotGroup;
    private boolean mAutoScroll;

    /**
     * The runnable reschedules itself every time, even when there is nothing to advance, so only
     * removeCallbacks stops it.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public AutoViewPager(Context context) {
        this(context, null);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered in the constructor so every page change, whether by swipe, auto-scroll or
        // setCurrentItem, updates the dots.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkDot(position);
            }
        });
    }

    /**
     * 设置 AutoPagerAdapter 时从中间开始，便于向两边循环
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AutoPagerAdapter) {
            int count = ((AutoPagerAdapter) adapter).getDataCount();
            if (count > 0) {
                int middle = AutoPagerAdapter.LOOP_COUNT / 2;
                // The start page is rounded down to a multiple of count so it maps to data index
                // 0. With 3 items, 5000 − 5000 % 3 = 4998, and 4998 % 3 = 0.
                setCurrentItem(middle - middle % count, false);
            }
        }
    }

    /**
     * 指示点：个数不足数据个数时补足 RadioButton
     */
    public void setDotGroup(RadioGroup dotGroup) {
        mDotGroup = dotGroup;
        // The count comes from the adapter, so this must be called after setAdapter; otherwise the
        // count is 0 and no dots are added.
        int count = getDataCount();
        // At density 3 each dot is 18 px square, with 9 px margins on the left and right.
        int size = (int) (getResources().getDisplayMetrics().density * DOT_SIZE_DP);
        // Starting at the existing child count adds only the missing dots, so a repeat call does
        // not duplicate them.
        for (int i = mDotGroup.getChildCount(); i < count; i++) {
            RadioButton dot = new RadioButton(getContext());
            dot.setClickable(false);
            // The empty button drawable hides the radio circle, leaving the background to show the
            // checked or unchecked dot.
            dot.setButtonDrawable(new StateListDrawable());
            dot.setBackgroundDrawable(createDotDrawable());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            mDotGroup.addView(dot, params);
        }
        // The listener fires only on later changes, so the dot for the current page is checked
        // here.
        checkDot(getCurrentItem());
    }

    public void startAutoScrolled() {
        // The flag lets onAttachedToWindow resume scrolling after the view is re-attached.
        mAutoScroll = true;
        // Removing first keeps at most one pending runnable, so repeated calls do not speed up the
        // scrolling.
        removeCallbacks(mScrollRunnable);
        postDelayed(mScrollRunnable, AUTO_SCROLL_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScrolled();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting while detached; the flag stays set so re-attaching resumes.
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }

    private int getDataCount() {
        return getAdapter() instanceof AutoPagerAdapter ? ((AutoPagerAdapter) getAdapter()).getDataCount() : 0;
    }

    // 指示点：选中白色，未选中半透明白色
    private static Drawable createDotDrawable() {
        GradientDrawable checked = new GradientDrawable();
        checked.setShape(GradientDrawable.OVAL);
        checked.setColor(Color.WHITE);
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(Color.parseColor("#80ffffff"));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    private void checkDot(int position) {
        int count = getDataCount();
        // Nothing is checked without a dot group, without data, or while there are fewer dots than
        // items, so getChildAt never goes past the last dot.
        if (mDotGroup == null || count == 0 || mDotGroup.getChildCount() < count) {
            return;
        }
        ((RadioButton) mDotGroup.getChildAt(position % count)).setChecked(true);
    }

    /**
     * 循环轮播的适配器：子类只需给出数据个数和每页的 View
     */
    public static abstract class AutoPagerAdapter extends PagerAdapter {

        /**
         * Package-private so AutoViewPager can use it when choosing the starting page.
         */
        static final int LOOP_COUNT = 10000;

        public abstract int getDataCount();

        public abstract View instantiateViewItem(ViewGroup container, int position);

        @Override
        public int getCount() {
            int count = getDataCount();
            // Zero or one item returns the real count, so a single page does not loop. Three items
            // give 10000 pages.
            return count <= 1 ? count : LOOP_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page 4998 with 3 items asks the subclass for data index 0.
            View view = instantiateViewItem(container, position % getDataCount());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }
    }
}
