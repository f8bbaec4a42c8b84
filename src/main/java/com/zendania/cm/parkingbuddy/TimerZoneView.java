/*
 * Layout that shows duration choices as a grid of equally sized children, three per row for two
 * rows and then a centred row laid out for two. A click finishes the hosting activity with
 * RESULT_OK and a timezone extra holding minutes as a string or "unlimited"; the "other" child
 * instead opens a time picker whose hour and minute become the minutes value. onMeasure sizes
 * every cell from one icon's intrinsic aspect and computes spacings that onLayout uses.
 */
package com.zendania.cm.parkingbuddy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.zendania.cm.R;

public class TimerZoneView extends ViewGroup
{
	private int width = 0, height = 0, imgWidth = 0, imgHeight = 0, intrinsicImgWidth = 0, intrinsicImgHeight = 0;
	/**
	 * Both stay -1 until calculateImgLayoutDimension runs during measurement.
	 */
	private float ySpacing = -1, xSpacing = -1;
	
	private TimePicker.OnTimeChangedListener timeSetCallback = null;
	private Runnable timeNotSetCallback = null;

	public TimerZoneView(Context context)
	{
		super(context);
		init(context);
	}
	
	public TimerZoneView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public TimerZoneView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * The intrinsic size of this one drawable fixes the aspect ratio every child cell keeps.
	 */
	private void init(Context context)
	{
		Drawable d = getResources().getDrawable(R.drawable.pb_ico_1p);
		intrinsicImgWidth = d.getIntrinsicWidth();
		intrinsicImgHeight = d.getIntrinsicHeight();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// One listener shared by all children, dispatching on view id; an id matching no branch
		// still finishes with RESULT_OK and an intent without the extra.
		OnClickListener clickListener = new OnClickListener()
		{
			public void onClick(View v)
			{
				int imgId = v.getId();
				Intent rsltIntent = new Intent();

			    if (imgId == R.id.fineMin)
			    	rsltIntent.putExtra("com.zendania.cm.pb.timezone", "5");
			    else if (imgId == R.id.fifteenMin)
			    	rsltIntent.putExtra("com.zendania.cm.pb.timezone", "15");
			    else if (imgId == R.id.thirtyMin)
			    	rsltIntent.putExtra("com.zendania.cm.pb.timezone", "30");
			    else if (imgId == R.id.oneHour)
			    	rsltIntent.putExtra("com.zendania.cm.pb.timezone", "60");
			    else if (imgId == R.id.twoHour)
			    	rsltIntent.putExtra("com.zendania.cm.pb.timezone", "120");
			    else if (imgId == R.id.fourHour)
			    	rsltIntent.putExtra("com.zendania.cm.pb.timezone", "240");
			    else if (imgId == R.id.other)
			    {
			    	otherBtnClicked();
			    	// Returns before finishing so the activity stays open while the picker is
			    	// shown.
			    	return;
			    }
			    else if (imgId == R.id.unlimited)
			    	rsltIntent.putExtra("com.zendania.cm.pb.timezone", "unlimited");
			    
		    	((Activity)getContext()).setResult(Activity.RESULT_OK,  rsltIntent);
		    	((Activity)getContext()).finish();
			    
			}
		};
		
		// Listeners are attached only here, so children must already be present when the view is
		// attached.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View v = getChildAt(i);
			v.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * Example with width 700, height 1000, icon 100x100: maxXSpacing 49.7, minYSpacing 100, cells
	 * 167 wide and 200 high; xScale 1.67 < yScale 2.0, so height becomes 167 and ySpacing
	 * (1000-501)/4 = 124, truncated by integer division.
	 */
	private void calculateImgLayoutDimension()
	{
		float maxXSpacingPercent = 0.071F;
		float minYSpacingPercent = 0.1F;
		
		float maxXSpacing = (width * maxXSpacingPercent);
		float minYSpacing = (height * minYSpacingPercent);
		
		//maximise size of imgs in width adjusting height and spacings minimising as appropriate
		// (not taking into account need to adjust height to preserve image aspect)
		imgWidth = (int) ((width - 4 * maxXSpacing) / 3);
		imgHeight = (int) ((height - 4 * minYSpacing) / 3);
		
		float xScale = imgWidth / (intrinsicImgWidth * 1f);
		float yScale = imgHeight / (intrinsicImgHeight * 1f);
		float scaleFact;
		
		if(xScale < yScale)
		{
			//maximise img size in width direction (equivalent to minimise scaleFact)
			scaleFact = xScale;
			//adjust imgWidth and imgHeight to correct for aspect ratio
			imgHeight = (int)(intrinsicImgHeight * scaleFact);
			//recalculate spacings and main dimensions
			ySpacing = (height - imgHeight * 3) / 4;
			xSpacing = maxXSpacing;
		}
		else
		{
			//maximise img size in height direction (equivalent to minimise scaleFact)
			scaleFact = yScale;
			//adjust imgWidth and imgHeight to correct for aspect ratio
			imgWidth = (int)(intrinsicImgWidth * scaleFact);
			//recalculate spacings and main dimensions
			xSpacing = (width - imgWidth * 3) / 4;
			ySpacing = minYSpacing;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = getChildCount();
		// The l, t, r, b arguments are unused; positions come from the fields set in onMeasure.
		int x = (int)xSpacing, y = (int)ySpacing;
		
		for (int i = 0; i < childCount; i++)
		{
			View v = getChildAt(i);
			
			v.layout(x, y, x + imgWidth, y + imgHeight);
			
			// After the third and sixth children the next row begins: row two at xSpacing, row
			// three where two cells plus one spacing are centred, e.g. (700-334-49)/2 = 158.
			if (i == 2 || i == 5)
			{
				y += (int)(imgHeight + ySpacing);
				
				if (i == 2)
					x = (int)xSpacing;
				else
					x = (width - imgWidth * 2 - (int)xSpacing ) / 2;
			}
			else
				x = (int)(imgWidth + x + xSpacing);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// width and height must be set before calculateImgLayoutDimension, which reads them; each
		// child is then forced EXACTLY to the computed cell size.
		width = measure(widthMeasureSpec);
		height = measure(heightMeasureSpec);
		
		setMeasuredDimension(width, height);
		
		//allows adjustment in spacing variables and imgWidth and imgHeight
		calculateImgLayoutDimension();
		
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(imgWidth, MeasureSpec.EXACTLY), 
						  MeasureSpec.makeMeasureSpec(imgHeight, MeasureSpec.EXACTLY));
		}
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
	
	private void otherBtnClicked() {
		com.zendania.cm.cardetails.Utils.showTimePickerDialog((Activity)getContext(), getResources().getString(R.string.pb_timerDlgTitle), 0, 0,
			getTimeSetCallback());
	}
	
	/**
	 * Created on first use and reused, so repeated "other" clicks share one listener; hour and
	 * minute become total minutes, e.g. 1:30 gives 90.
	 */
	private TimePicker.OnTimeChangedListener getTimeSetCallback()
	{
		if (timeSetCallback == null)
		{
			timeSetCallback = new TimePicker.OnTimeChangedListener() {

				@Override
				public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
					timePickerDlgClosed(hourOfDay * 60 + minute);
				}
			};
		}
		
		return timeSetCallback;
	}

	/**
	 * A null argument means no time was chosen and leaves the activity open; the picker callback
	 * always passes a value.
	 */
	private void timePickerDlgClosed(Integer minutes)
	{
	    	if (minutes != null)
    		{
		    	Intent rsltIntent = new Intent();
		    	rsltIntent.putExtra("com.zendania.cm.pb.timezone", String.valueOf(minutes));
		    	((Activity)getContext()).setResult(Activity.RESULT_OK,  rsltIntent);
		    	((Activity)getContext()).finish();

    		}
	}
}
