/*
 * Custom view that draws a circular parking timer: a ring for remaining time, an elapsed-time arc
 * swept clockwise from the top, an inner disc, a shadow bitmap under the circle and a horizontal
 * line across. Geometry and paints are computed once, on the first measure pass in which the host
 * activity's fragment exists, and onDraw relies on those values. update reads the running state
 * from that fragment, stores the elapsed fraction and invalidates. A touch-down near the inner
 * disc is reported to the registered TimerViewListener.
 */
package com.zendania.cm.parkingbuddy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.MainActivity;
import com.zendania.cm.R;

public class TimerView extends View
{
	private Context context = null;
	private Paint remainingTimeArcPaint;
	private Paint ellaspedTimeArcPaint;
	private Paint interiorAreaPaint;
	private Paint interiorAreaStrokePaint;
	private Paint linePaint = null;
	private int radius = 0; 
	private int interiorRadius  = 0;
	private int interiorStrokeWidth = 0;
	private int strokeWidth = 0;
	private int centerX = 0, centerY = 0;
	private int paddingTop = 0, paddingBottom = 0, paddingLeft = 0;
	private RectF ellapsedArcRect = null;
	private Point screenSize = new Point();
	private int horLineY = 0;  
	
	/**
	 * Guards initTimerView so geometry and paints are built once; later measure passes with
	 * another size keep the first values.
	 */
	private boolean initialized = false;
	private boolean timeSet = false;
	private float ellapsedTimePercent = 0;
	private TimerViewListener listener = null;
	
	/**
	 * Decoded in initTimerView; stays null before that or if decoding fails, in which case no
	 * shadow is drawn and paddingBottom stays 0.
	 */
	Bitmap shadeBmp = null;
	
	public TimerView(Context context)
	{
		super(context);
		init(context);
	}

	public TimerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public TimerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The smaller side is the diameter basis, and height comes from the radius and paddings,
		// not the height spec. Example: w=400, h=600 gives d=400, padding 48, radius 152, height
		// 304+48+paddingBottom.
		final int w = measure(widthMeasureSpec);
		final int h = measure(heightMeasureSpec);
		final int d = Math.min(w, h);
		
		initTimerView(d);
		
		setMeasuredDimension(d, radius * 2 + paddingTop + paddingBottom);
	}

	/**
	 * Uses the offered size for EXACTLY and AT_MOST; with no constraint (UNSPECIFIED) it falls
	 * back to 200 pixels.
	 */
	private int measure(int measureSpec)
	{
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.UNSPECIFIED)
		{
			result = 200;
		}
		else
		{
			result = specSize;
		}

		return result;
	}

	/**
	 * With no timer set the given fraction is dropped and reset to 0, so no elapsed arc is drawn;
	 * with no fragment nothing changes and no redraw is requested. A fraction of 1 sweeps the full
	 * 360 degrees.
	 */
	void update(float ellapsedTimePercent)
	{
		if (((MainActivity)getContext()).getParkingBuddyFragment() != null) {
			boolean timerRunning = ((ParkingBuddyFragment)((MainActivity)getContext()).getParkingBuddyFragment()).isTimerSet();
			
			if(timerRunning)
			{
				timeSet = true;
				this.ellapsedTimePercent = ellapsedTimePercent;
			}
			else
			{
				timeSet = false;
				this.ellapsedTimePercent = 0;
			}
			
			invalidate();
		}
	}

	public int getRadius()
	{
		return radius;
	}

	public int getCenterX()
	{
		return centerX;
	}

	public int getCenterY()
	{
		return centerY;
	}
	
	/**
	 * Needs the fragment because it also pads the fragment's clock controls by paddingTop so they
	 * line up with the ring.
	 */
	protected void initTimerView(int d)
	{
		if (((MainActivity)getContext()).getParkingBuddyFragment() != null) {
			if (!initialized)
			{
				initialized = true;
				this.setFocusable(true);

				Resources r = getResources();
				
				//initialize padding parameters
				//paddingBottom set when shadeBmp is loaded
				paddingLeft = (int)(d * 0.12);
				paddingTop = paddingLeft; 
				
				// Worked example for d=400: padding 48, radius 152, interiorRadius (int)106.0=106,
				// interiorStrokeWidth (int)2.8=2, strokeWidth 152-106-2=44, centre (200,200).
				radius = (d - paddingLeft * 2) / 2;
				interiorRadius = (int) ( d * 0.53 / 2.0);
				interiorStrokeWidth = (int) (d * 0.007);
				// The ring fills the band between the interior disc's outline and the outer
				// radius.
				strokeWidth = radius - interiorRadius - interiorStrokeWidth;
				
				centerX = paddingLeft + radius;
				centerY = paddingTop + radius;

				// Inset by half the stroke so the stroked arc covers the same band as the ring
				// drawn at radius - strokeWidth/2; for d=400 the rect is (70,70,330,330).
				ellapsedArcRect = new RectF(paddingLeft + strokeWidth / 2, paddingTop + strokeWidth / 2, 
											paddingLeft + radius * 2 - strokeWidth / 2, paddingTop + radius * 2 - strokeWidth / 2);
				// Line sits 88% of the way down the diameter; for d=400 it is
				// (int)(48+267.52)=315.
				horLineY = (int)(paddingTop + (radius * 2 * 0.88));
				
				View clockControls = ((ParkingBuddyFragment)((MainActivity)getContext()).getParkingBuddyFragment()).getClockControls();
				clockControls.setPadding(0, paddingTop, 0, 0);
				
				remainingTimeArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				remainingTimeArcPaint.setColor(r.getColor(R.color.pb_remaining_time_arc));
				remainingTimeArcPaint.setStrokeWidth(strokeWidth);
				remainingTimeArcPaint.setStyle(Paint.Style.STROKE);

				ellaspedTimeArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				ellaspedTimeArcPaint.setColor(r.getColor(ThemeUtilities.getResourceId(context, R.attr.custom_color_a)));
				ellaspedTimeArcPaint.setStrokeWidth(strokeWidth);
				ellaspedTimeArcPaint.setStyle(Paint.Style.STROKE);
				
				interiorAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				interiorAreaPaint.setColor(r.getColor(R.color.pb_timer_interior));
				interiorAreaPaint.setStyle(Paint.Style.FILL);

				interiorAreaStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				interiorAreaStrokePaint.setColor(r.getColor(ThemeUtilities.getResourceId(context, R.attr.custom_color_a)));
				interiorAreaStrokePaint.setStrokeWidth(interiorStrokeWidth);
				interiorAreaStrokePaint.setStyle(Paint.Style.STROKE);
				
				linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				linePaint.setColor(r.getColor(R.color.pb_remaining_time_arc));
				linePaint.setStrokeWidth(2.f);  //2pix
				linePaint.setStyle(Paint.Style.STROKE);

				// The screen width becomes the line's right end so the line spans the display.
				WindowManager wm = (WindowManager) ((Activity)getContext()).getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getSize(screenSize);
				
				// paddingBottom is half the shadow height because onDraw centres the shadow on the
				// circle's bottom edge.
				shadeBmp = BitmapFactory.decodeResource(r, R.drawable.pb_shadow);
				if (shadeBmp != null)
					paddingBottom = shadeBmp.getHeight() / 2;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Drawn first so the ring and disc paint over its upper half.
		if (shadeBmp != null)
			canvas.drawBitmap(shadeBmp, centerX - shadeBmp.getWidth() / 2, centerY + radius - shadeBmp.getHeight() / 2, null);

		//horizontal line going through the view
		canvas.drawLine(0, horLineY, screenSize.x, horLineY, linePaint);
		
		// Full ring in the remaining-time colour as the base; the elapsed arc is painted over part
		// of it.
		canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2, remainingTimeArcPaint);
		// While running, the arc starts at -90 degrees (12 o'clock) and sweeps fraction*360
		// clockwise, e.g. 0.25 gives 90 degrees ending at 3 o'clock, and the slightly larger disc
		// takes the interior colour; otherwise that disc uses the accent stroke, showing an
		// outline around the interior.
		if(timeSet)
		{
			// draw arc representing time ellapsed
			canvas.drawArc(ellapsedArcRect, -90.0f, ellapsedTimePercent * 360.0f, false, ellaspedTimeArcPaint);
			
			//draw background for interior dependent on wether timer running or not
			canvas.drawCircle(centerX, centerY, interiorRadius + interiorStrokeWidth / 2, interiorAreaPaint);
		}
		else
			canvas.drawCircle(centerX, centerY, interiorRadius + interiorStrokeWidth / 2, interiorAreaStrokePaint);
		
		//fill interior area (over everything but arc) in background colour to make background interior transparent if timer is not running
		canvas.drawCircle(centerX, centerY, interiorRadius, interiorAreaPaint);
	}

	public void setTimerViewListener(TimerViewListener l)
	{
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Hit test is a square of side 2*interiorRadius around the centre, so points just
			// outside the disc near its corners also count.
			if (Math.abs(centerX - event.getX()) <= interiorRadius && Math.abs(centerY - event.getY()) <= interiorRadius)
			{
				if (listener != null)
				{
					listener.interiorTouched();
				}
			}
		}
		// Returning false leaves the gesture unconsumed, so this view receives no further events
		// of it after ACTION_DOWN.
		return false;
	}


}
