/*
 * Draws an orange score ring: a thin outline circle, a thick arc sweeping clockwise from the top
 * by mNum out of 100, and the number with the suffix 分 centred. setProgress counts mNum up on a
 * background thread that calls postInvalidate for each step. onDetachedFromWindow ends that loop
 * by clearing the shared volatile mWorking flag.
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

public class ScoreCircleView extends View{
	private RectF mRect;
	public  int mNum = 0;
	/**
	 * Volatile so the counting thread sees the UI thread's false on detach.
	 */
	private volatile boolean mWorking = true;
	private Paint mTextpaint;
	private Paint mCirclePaint;
	
	public ScoreCircleView(Context context) {
		this(context, null);
	}

	
	public ScoreCircleView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mTextpaint = new Paint();
		mTextpaint.setColor(Color.parseColor("#ff9600"));
		mTextpaint.setTextAlign(Paint.Align.CENTER);
		mTextpaint.setTextSize(DensityUtil.sp2px(context, 20));
		mTextpaint.setAntiAlias(true);
		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.parseColor("#ff9600"));
		mCirclePaint.setAntiAlias(true);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(1);
		// Radius is half the width minus 1 so the 1px outline fits; the height does not affect it.
		canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, getMeasuredWidth()/2-1, mCirclePaint);
		
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(5);
		
		// The arc bounds are cached on the first draw; the 6px inset keeps the 5px stroke inside
		// the outline.
		if(mRect==null)
			mRect = new RectF(6, 6, getMeasuredWidth()-6, getMeasuredHeight()-6);
		
		// Sweep is 3.6 degrees per point from the top, e.g. mNum 50 draws a half ring.
		canvas.drawArc(mRect, -90, (360.0f/100)*mNum, false, mCirclePaint);
		float degree = mNum*(360.0f/100)-(180.0f);   // 实际角度 
		float x = (float) (getMeasuredWidth()/2 - (getMeasuredWidth()/2-6)*Math.sin(degree*Math.PI/180));
		float y = (float) (getMeasuredWidth()/2 + (getMeasuredWidth()/2-6)*Math.cos(degree*Math.PI/180));
		
		// Half of descent+ascent is negative, so subtracting it centres the text vertically on the
		// canvas.
		int baseline = (int) (canvas.getHeight()/2 - ((mTextpaint.descent() + mTextpaint.ascent()) /2));
		canvas.drawText(mNum+"分", canvas.getWidth()/2, baseline, mTextpaint);
	
	}
	
	/**
	 * Steps by 1 every 15ms until i == num; a negative num never ends; each call counts anew.
	 */
	public void setProgress(final int num) {
		mWorking = true;
		// Each call starts a new thread; a thread still running from an earlier call shares
		// mWorking and writes mNum too.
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
		// The loop stops at its next check, after at most one more sleep and one more
		// postInvalidate.
		if (mWorking) {
			mWorking = false;
		}
	}
}
