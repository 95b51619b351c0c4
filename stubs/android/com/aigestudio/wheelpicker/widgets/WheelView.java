/*
 * Part of the stand-in for the AigeStudio WheelPicker library (com.aigestudio.wheelpicker, not
 * served by Maven Central): the one wheel the stand-in WheelYearPicker, WheelDatePicker and
 * WheelAreaPicker are built from. A vertical list of texts, five rows high, whose middle row is the
 * selection; dragging moves it row by row.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class WheelView extends View {

    interface OnItemSelectedListener {
        void onItemSelected(WheelView wheel, int position);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mData = new ArrayList<>();
    private int mSelected;
    private boolean mCyclic;
    private int mItemTextColor = 0xff888888;
    private int mSelectedItemTextColor = 0xff333333;
    private float mOffset;
    private float mLastY;
    private OnItemSelectedListener mListener;

    WheelView(Context context) {
        this(context, null);
    }

    WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Replaces the rows; the selection stays at its index, moved inside the new range. */
    void setData(List<String> data) {
        mData = data;
        mSelected = Math.max(0, Math.min(mSelected, data.size() - 1));
        invalidate();
    }

    List<String> getData() {
        return mData;
    }

    void setSelectedItemPosition(int position) {
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        invalidate();
    }

    int getCurrentItemPosition() {
        return mSelected;
    }

    String getCurrentItem() {
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String item : mData) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(item));
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int width = (int) (maxWidth + mPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        int height = (int) ((fm.descent - fm.ascent) * 1.8f * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float itemHeight() {
        return (float) getHeight() / VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float baseline = -(mPaint.descent() + mPaint.ascent()) / 2;
        int size = mData.size();
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mSelected + i;
            if (mCyclic) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * itemHeight + mOffset;
            mPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? mSelectedItemTextColor : mItemTextColor);
            canvas.drawText(mData.get(index), getWidth() / 2f, y + baseline, mPaint);
        }
        mPaint.setColor(mItemTextColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float itemHeight = itemHeight();
                // Dragging down by one row brings the previous item to the middle, and up the next.
                while (mOffset > itemHeight / 2 && (mCyclic || mSelected > 0)) {
                    mSelected = (mSelected - 1 + mData.size()) % mData.size();
                    mOffset -= itemHeight;
                }
                while (mOffset < -itemHeight / 2 && (mCyclic || mSelected < mData.size() - 1)) {
                    mSelected = (mSelected + 1) % mData.size();
                    mOffset += itemHeight;
                }
                if (!mCyclic) {
                    mOffset = Math.max(mSelected == mData.size() - 1 ? 0 : -itemHeight / 2, Math.min(mSelected == 0 ? 0 : itemHeight / 2, mOffset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(this, mSelected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
