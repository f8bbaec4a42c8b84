/*
 * Compound layout that inflates the timer controls layout into itself and keeps the remaining-time
 * text view, whose text and emphasis are set from outside. Each constructor runs init, so the text
 * view is looked up before either setter is called. setTimerOn switches the text between a larger
 * coloured style and a smaller black style.
 */
package com.zendania.cm.parkingbuddy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendania.cm.R;

public class TimerControls extends RelativeLayout
{
	TextView timeView = null;
	private boolean timerOn = false;
	
	public TimerControls(Context context)
	{
		super(context);
		init();
	}

	public TimerControls(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public TimerControls(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.pb_timer_controls, this, true);
		
		timeView = (TextView)findViewById(R.id.remainingTime);
	}

	void setRemainingTime(String time)
	{
		timeView.setText(time);
	}

	void setTimerOn(boolean on)
	{
		// The stored state starts false, so a first call with false changes nothing, and repeated
		// calls with the same value don't reapply size and colour.
		if(timerOn != on)
		{
			timerOn = on;
			if (timeView != null) {
				if(timerOn)
				{
					// getDimension returns pixels, hence COMPLEX_UNIT_PX rather than the default
					// sp unit.
					timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_header_text_size));
					timeView.setTextColor(getResources().getColor(R.color.custom_color_b));
				}
				else
				{
					timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.content_text_size));
					timeView.setTextColor(Color.BLACK);
				}
			}
		}
	}
	
	
}
