/*
 * Draws a score ring: a thin white outline circle, a thick white arc sweeping clockwise from the
 * top in proportion to mNum out of 100, and the number with the suffix 分 centred in the view.
 * setProgress animates mNum on a background thread that calls postInvalidate. onDetachedFromWindow
 * stops that thread by clearing the shared volatile mWorking flag.
 */
package com.pingan.aijia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.aijia.utils.DensityUtil;

public class CircleView extends View{
	private RectF mRect;
	public  int mNum = 0;
	/**
	 * Volatile so the counting thread sees the false written on the UI thread when the view is
	 * detached.
	 */
	private volatile boolean mWorking = true;
	private Paint mTextpaint;
	private Paint mCirclePaint;
	
	public CircleView(Context context) {
		this(context, null);
	}

	
	public CircleView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mTextpaint = new Paint();
		mTextpaint.setColor(Color.WHITE);
		mTextpaint.setTextAlign(Paint.Align.CENTER);
		mTextpaint.setTextSize(DensityUtil.sp2px(context, 20));
		mTextpaint.setAntiAlias(true);
		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.WHITE);
		mCirclePaint.setAntiAlias(true);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(1);
		// The radius comes from the width alone, minus 1 so the 1px stroke stays inside; a view
		// taller than wide leaves the ring narrower than the height.
		canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, getMeasuredWidth()/2-1, mCirclePaint);
		
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(5);
		
		// The arc bounds are built once on the first draw and kept; the 6px inset keeps the 5px
		// stroke clear of the outline circle.
		if(mRect==null)
			mRect = new RectF(6, 6, getMeasuredWidth()-6, getMeasuredHeight()-6);
		
		// 3.6 degrees per point starting at -90 (the top), e.g. mNum 25 sweeps 90 degrees, a
		// quarter ring.
		canvas.drawArc(mRect, -90, (360.0f/100)*mNum, false, mCirclePaint);
		
		float degree = mNum*(360.0f/100)-(180.0f);   // 实际角度 
		float x = (float) (getMeasuredWidth()/2 - (getMeasuredWidth()/2-6)*Math.sin(degree*Math.PI/180));
		float y = (float) (getMeasuredWidth()/2 + (getMeasuredWidth()/2-6)*Math.cos(degree*Math.PI/180));
		
		// Ascent is negative, so subtracting half of descent+ascent lowers the baseline to centre
		// the glyphs, e.g. ascent -20 and descent 5 put it at height/2 + 7.5.
		int baseline = (int) (canvas.getHeight()/2 - ((mTextpaint.descent() + mTextpaint.ascent()) /2));
		canvas.drawText(mNum+"分", canvas.getWidth()/2, baseline, mTextpaint);
	}
	
	/**
	 * Counts from 0 up to num with a 15ms step, e.g. 100 takes about 1.5s; mWorking only goes
	 * false at i == num, so a negative num never stops the loop; each call counts anew.
	 */
	public void setProgress(final int num) {
		mWorking = true;
		new Thread(new Runnable() {
			int i = 0;
			@Override
			public void run() {
				while (mWorking) {
					mNum = i;
					SystemClock.sleep(15);
					postInvalidate();
					if(i==num) 
						mWorking = false;
					i++;
				}
			}
		}).start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The loop ends at its next check, so the thread may still sleep once more and post one
		// more invalidate.
		if (mWorking) {
			mWorking = false;
		}
	}
}
