/*
 * Draws a radar chart: a filled background, spokes from the centre, a filled data polygon, an
 * outer polygon, and mNum as centred text. onDraw draws nothing until setAxis gives a non-null
 * list; that list's size sets the spoke spacing and the outer polygon's corner count. The data
 * polygon instead walks mPointValues and mAxisMaxs index by index, reusing that spacing. All
 * setters but setNum store the value and call invalidate.
 */
package com.pingan.aijia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.aijia.utils.DensityUtil;
import com.pingan.aijia.utils.Logger;

import java.util.List;

public class RadarView extends View {
	
	private static final String TAG ="RadarView";
	/**
	 * Stroke width for spokes and outer polygon edges; mPaint keeps it once set.
	 */
	private static float DEFAULT_LINE_STROKE = 3;
	
	private int mLineColor = Color.parseColor("#ff9500"); // default color  
	private int mChartColor = Color.parseColor("#ff9500");
	private int mRadarBackgroundColor = Color.parseColor("#ff9500");
	
	/**
	 * Per-axis maxima read by drawChartValue; it needs at least as many entries as mPointValues,
	 * and a zero entry divides by zero.
	 */
	private float[] mAxisMaxs = {100, 9, 20, 5, 100};
	
	/**
	 * Per-axis values; each is clamped to its entry in mAxisMaxs before it is plotted.
	 */
	private float[] mPointValues = {80, 9, 20, 5, 100};
	
	private float mAxisMax = 20; // default axis max  
	private float mLimitedMax = mAxisMax;
	
	/**
	 * Length of one unit; with the default max 20 this gives 20/4+1 = 6 units.
	 */
	private float mAxisUnit = 4; // default piece of per group
	
	private List<Float> mAxis; // data in the axis
	
	private int mNum = 0;
	
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextpaint = new Paint();
	
	public RadarView(Context context) {
		this(context, null);
	}
	
	public RadarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RadarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextpaint.setColor(Color.BLACK);
		mTextpaint.setTextAlign(Paint.Align.CENTER);
		mTextpaint.setTextSize(DensityUtil.sp2px(context, 20));
		mTextpaint.setAntiAlias(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A square spec is left as measured; otherwise both sides become the smaller one, e.g.
		// 600x400 becomes 400x400.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		/**
		 * if the width not equals the height, we need to recompute the set the dimension
		 */
		if (width != height) {
			int min = StrictMath.min(width, height);
			widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY);
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAxis != null) {
			// draw background of radar chart
			mPaint.setAntiAlias(true);
			mPaint.setColor(mRadarBackgroundColor);
			canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
			
			// Spacing between spokes, e.g. 5 axes give 72 degrees; an empty list gives Infinity,
			// but then no spoke or edge is drawn.
			float angle = 360F / mAxis.size(); // the angle of every axis
			
			/**
			 *positive integer, remember to add 1 due to the round up  
			 */
			float units = mAxisMax / mAxisUnit + 1; 
			
			// the length of per unit
			float unitLength = getMeasuredHeight() / 2 / units;
			
			// With the defaults on a 600px view, units is 6 and unitLength 600/2/6 = 50, so spokes
			// reach 300px, half the height.
			float centerX = getMeasuredWidth() / 2F;
			float centerY = getMeasuredHeight() / 2F;
			
			Logger.v(TAG, "angle: " + angle + " | units: " + units + 
				" | unitLength: " + unitLength + " | centerX: " + centerX + "| centerY: " +centerY);
			
			// draw axis of the radar chart
			drawAxis(canvas, angle, units, unitLength, centerX, centerY);
			
			// draw the values of every axis
			drawChartValue(canvas, angle, units, unitLength, centerX, centerY);
			
			// draw the outer polygon
			drawPolygons(canvas, angle, units, unitLength, centerX, centerY);
			
			// Ascent is negative, so this lowers the baseline by half the text height to centre
			// the number vertically.
			int baseline = (int) (canvas.getHeight()/2 - ((mTextpaint.descent() + mTextpaint.ascent()) /2));
			// Shows whatever setNum last stored; setNum alone does not trigger this redraw.
			canvas.drawText(""+mNum, canvas.getWidth()/2, baseline, mTextpaint);
			
		}
	}
	
	/**
	 * @param canvas
	 * @param angle
	 * @param units
	 *            the count of the units
	 * @param unitLength
	 * @param centerX
	 * @param centerY
	 */
	private void drawAxis(Canvas canvas, float angle, float units, float unitLength, float centerX, float centerY) {
		mPaint.setColor(mLineColor);
		mPaint.setStrokeWidth(DEFAULT_LINE_STROKE);
		Logger.v(TAG, "drawAxis");
		for (int i = 0; i < mAxis.size(); i++) {
			float xAxis =  centerX;
			float yAxis =  centerY;
			// Angle 0 points up and grows clockwise: sin gives the x offset and minus cos the y
			// offset because screen y grows downward. unitLength*units comes back to half the
			// height, so mAxisMax and mAxisUnit do not change the spoke length.
			float endXAxis = centerX + (float) (unitLength * units * Math.sin(Math.toRadians(i * angle)));
			float endYAxis = centerY - (float) (unitLength * units * Math.cos(Math.toRadians(i * angle))); 
			
			canvas.drawLine(xAxis, yAxis, endXAxis, endYAxis, mPaint);
		}
	}
	
	/**
	 * draw polygon
	 * 
	 * @param canvas
	 * @param angle
	 * @param units
	 *            the count of the units
	 * @param unitLength
	 * @param centerX
	 * @param centerY
	 */
	private void drawPolygons(Canvas canvas, float angle, float units, float unitLength, float centerX, float centerY) {
		
		mPaint.setColor(mLineColor);
		Logger.v(TAG, "drawPolygons");
		
		// The outer polygon's radius equals the spoke length, so its corners sit on the spoke
		// tips.
		drawPolygon(canvas,angle,unitLength*units,centerX,centerY);
	}
	
	private void drawPolygon(Canvas canvas, float angle, float radius, float centerX, float centerY) {
		for (int i = 0; i < mAxis.size(); i++) {
			float startX = centerX + (float) (radius * Math.sin(Math.toRadians(i * angle)));
			float startY = centerY - (float) (radius * Math.cos(Math.toRadians(i * angle)));
			// Using i + 1 makes the last edge end at 360 degrees, the first corner, which closes
			// the outline.
			float stopX = centerX + (float) (radius * Math.sin(Math.toRadians((i + 1) * angle)));
			float stopY = centerY - (float) (radius * Math.cos(Math.toRadians((i + 1) * angle)));
			canvas.drawLine(startX, startY, stopX, stopY, mPaint);
		}
	}
	
	/**
	 * draw axis value
	 * @param canvas
	 * @param angle
	 * @param units
	 * @param unitLength
	 * @param centerX
	 * @param centerY
	 */
	private void drawChartValue(Canvas canvas, float angle, float units, float unitLength, float centerX, float centerY) {
		
		Logger.v(TAG, "start drawChartValue");
		mPaint.setColor(mChartColor);
		
		float startPointValue;
		
		// The start point uses the first value, clamped to its max.
		if(mPointValues[0] > mAxisMaxs[0]) {
			startPointValue = mAxisMaxs[0];
		}else {
			startPointValue = mPointValues[0];
		}
		float startX = centerX;
		// Distance from the centre is (max - value)/max of centerY, so a value at its max sits on
		// the centre; the default 80 of 100 gives 300 - 60 = 240 on a 600px view.
		float startY = centerY - centerY * ((mAxisMaxs[0] - startPointValue)/mAxisMaxs[0]);
		
		Logger.v(TAG, startX+":"+startY);

		
		Path path = new Path();
		path.moveTo(startX, startY);
		// Loops over mPointValues, not mAxis, so the corner count follows the values array; i = 0
		// repeats the start point.
		for (int i = 0; i < mPointValues.length; i++) {
			float stopX = 0f;
			float stopY = 0f;
			
			float value = 0;
			if(mPointValues[i] > mAxisMaxs[i]) {
				value = mAxisMaxs[i];
			}else {
				value = mPointValues[i];
			}
			// x scales with centerX and y with centerY, the half-width and half-height, rather
			// than the spoke length; with the defaults, axis 1 (9 of 9) lands on the centre.
			stopX = centerX + (float) (centerX * (mAxisMaxs[i] - value) * Math.sin(Math.toRadians(i * angle)) / mAxisMaxs[i]);
			stopY = centerY - (float) (centerY * (mAxisMaxs[i] - value)	* Math.cos(Math.toRadians(i * angle)) / mAxisMaxs[i]);
			
			Logger.v(TAG, stopX+":"+stopY);
			
			path.lineTo(stopX, stopY);
		}
		// close joins the last corner to the start; mPaint's style is never changed from the
		// default fill, so the shape is filled with mChartColor.
		path.close();
		canvas.drawPath(path, mPaint); 
		
		Logger.v(TAG, "end drawChartValue");
	}
	
	public int getLineColor() {
		return mLineColor;
	}
	
	public void setLineColor(int lineColor) {
		mLineColor = lineColor;
		invalidate();
	}
	
	public int getChartColor() {
		return mChartColor;
	}
	
	public void setChartColor(int chartColor) {
		mChartColor = chartColor;
		invalidate();
	}
	
	public int getRadarBackgroundColor() {
		return mRadarBackgroundColor;
	}
	
	public void setRadarBackgroundColor(int radarBackgroundColor) {
		mRadarBackgroundColor = radarBackgroundColor;
		invalidate();
	}
	
	public float getAxisMax() {
		return mAxisMax;
	}
	
	/**
	 * Feeds only units, which cancels out of the spoke length, so on screen the chart keeps its
	 * size.
	 */
	public void setAxisMax(float axisMax){
		mAxisMax = axisMax;
		invalidate();
	}
	
	public float getAxisUnit() {
		return mAxisUnit;
	}
	
	public void setAxisUnit(float axisUnit) {
		mAxisUnit = axisUnit;
		invalidate();
	}
	
	public List<Float> getAxis() {
		return mAxis;
	}
	
	/**
	 * Only the list's size is read when drawing; its values are not.
	 */
	public void setAxis(List<Float> axis) {
		mAxis = axis;
		invalidate();
	}
	
	/**
	 * Stored as given, not copied; its length must not exceed that of the maxima array.
	 */
	public void setPointValues(float[] pointValues) {
		this.mPointValues = pointValues;
		invalidate();
	}
	
	
	public void setAxisMaxs(float[] axisMaxs) {
		this.mAxisMaxs = axisMaxs;
		invalidate();
	}
	 
	/**
	 * Unlike the other setters this does not invalidate, so the old number stays until something
	 * else triggers a redraw.
	 */
	public void setNum(int num){
		this.mNum = num;
	}


	
}
