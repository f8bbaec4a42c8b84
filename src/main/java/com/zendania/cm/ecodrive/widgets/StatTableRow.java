/*
 * A stats row showing a name, a value and a fixed unit text. The unit is kept in attrUnit so that
 * init or setAttribute may run before attach. The unit view, child 2 of the row layout, picks the
 * unit up in onAttachedToWindow.
 */
package com.zendania.cm.ecodrive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zendania.cm.R;

public class StatTableRow extends AbstractTableRow {
	protected TextView attrUnitView = null;
	protected String attrUnit = null;
	
	public StatTableRow(Context context) {
		super(context);
	}

	public StatTableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatTableRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getRowViewResId() {
		return R.layout.ec_stat_table_row;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attrUnitView = (TextView) rowView.getChildAt(2);
		attrUnitView.setText(attrUnit);
	}
	
	protected void init(String name, String val, String unit) {
		super.init(name, val);
		attrUnit = unit;
	}
	
	public final void setAttribute(String name, String val, String unit) {
		attrName = name;
		attrVal = val;
		attrUnit = unit;
		// Views not yet found are skipped; the stored fields fill them when the row is attached.
		if(attrNameView != null) {
			attrNameView.setText(name);
		}
		if(attrUnitView != null) {
			attrUnitView.setText(attrUnit);
		}
		if(attrValView != null) {
			attrValView.setText(attrVal);
		}
	}
}
