/*
 * A StatTableRow that shows a duration as hours and minutes. The inherited value and unit views
 * hold the hours, and children 3 and 4 of its layout hold the minutes value and unit. Like its
 * parent, it stores every string so that calls made before attach show up once the views are
 * found.
 */
package com.zendania.cm.ecodrive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zendania.cm.R;

/**
 * A time based StatTableRow (shows both hours and minutes values)
 */
public class StatTableTimeRow extends StatTableRow {
	protected String minVal = null;
	protected String minUnit = null;
	private TextView minValView = null;
	private TextView minUnitView = null;
	
	public StatTableTimeRow(Context context) {
		super(context);
	}

	public StatTableTimeRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatTableTimeRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getRowViewResId() {
		return R.layout.ec_stat_table_time_row;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();		
		minValView = (TextView) rowView.getChildAt(3);		
		minValView.setText(minVal);	
		minUnitView = (TextView) rowView.getChildAt(4);
		minUnitView.setText(minUnit);
	}
	
	@Override
	protected void init(String name, String hours, String mins) {
		// Calls the two-argument base init, so the hours become the value and no unit text is set
		// here; the minutes unit only comes from setAttribute.
		super.init(name, hours);
		minVal = mins;
	}
	
	public final void setAttribute(String name, String val, String unit, String minVal, String minUnit) {
		// Sets the name, hours and hours unit through the parent before handling the minute
		// fields.
		super.setAttribute(name, val, unit);
		this.minVal = minVal;
		this.minUnit = minUnit;
		if(minValView != null) {
			minValView.setText(this.minVal);
		}
		if(minUnitView != null) {
			minUnitView.setText(this.minUnit);
		}
	}
}
