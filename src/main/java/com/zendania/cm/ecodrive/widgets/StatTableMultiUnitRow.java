/*
 * A stats row whose unit is picked from a spinner and whose value text follows the pick. init
 * builds the unit adapter, values holds one display string per unit in the same order, and
 * choosing unit n shows values[n]. The spinner is only found once the row is attached, so init and
 * setAttribute store their input and apply it to the spinner when they can.
 */
package com.zendania.cm.ecodrive.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

/**
 * A variation of the StatTableRow. Rather than having a preset unit it is
 * selected from a drop down list.
 */
public class StatTableMultiUnitRow extends AbstractTableRow {
	protected String[] values = null;
	/** Spinner inserted in the position of the standard unit text view allowing unit to be selected. */
	private Spinner attrUnitView = null;
	private int currValIndex = -1;
	ArrayAdapter<String> unitsAdapter = null;
	
	public StatTableMultiUnitRow(Context context) {
		super(context);
	}

	public StatTableMultiUnitRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatTableMultiUnitRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getRowViewResId() {
		return R.layout.ec_stat_table_multi_unit_row;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Child 2 of the row layout is expected to be a Spinner.
		attrUnitView = (Spinner) rowView.getChildAt(2);		
		attrUnitView.setBackground(getContext().getResources().getDrawable(R.drawable.spinner_default));
		attrUnitView.setPadding(0, 0, 0, 0);
		// If init ran before attach, the adapter is set here; otherwise setAttribute sets it
		// later.
		if(unitsAdapter != null) {
			attrUnitView.setAdapter(unitsAdapter);
		}
		
		attrUnitView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// Every selection, including one made from code, sends this analytics event; the
				// context must be an Activity whose application is MainApplication.
				Tracker t = ((MainApplication) ((Activity) getContext()).getApplication()).getGlobalTracker();
	    		t.send(new HitBuilders.EventBuilder()
	            	.setCategory("EcoDrive")
	            	.setAction("DriverBehaviour_Total/AvgKm")
	            	.setLabel("EcoDrive_DriverBehaviour_Total/AvgKm")
	            	.build());
				
				currValIndex = position;
				if(attrValView != null && values != null){
					// values is indexed by spinner position, so it needs an entry for every unit.
					attrValView.setText(values[currValIndex]);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				if(attrValView != null) {
					attrValView.setText (getResources().getString(R.string.ec_no_val));
				}
			}
		});
	}
	
	protected void init(String name, String[] units, Context context) {
		// The value shows the no-value text until setAttribute supplies values.
		super.init(name, getResources().getString(R.string.ec_no_val));		
		unitsAdapter = new ArrayAdapter<String>(context, R.layout.ec_simple_spinner_item, units);
		unitsAdapter.setDropDownViewResource(R.layout.ec_spinner_dropdown_item);
	}
	
	public final void setAttribute(final String[] values, final int currValIndex) {
		this.values = values;
		this.currValIndex = currValIndex;
		// Before attach the values are only stored.
		if(attrUnitView != null) {
			if(attrUnitView.getAdapter() == null) {
				attrUnitView.setAdapter(unitsAdapter);
			}
			// An index outside the unit list leaves both the spinner and the text untouched.
			if(currValIndex >= 0 && currValIndex < unitsAdapter.getCount()) {
				int currSelection = attrUnitView.getSelectedItemPosition();
				attrUnitView.setSelection(currValIndex);
				// setSelection only calls onItemSelected when the position changes. So when the
				// index is already selected, e.g. index 1 with the spinner already on 1, the text
				// is written here instead.
				if(currSelection == currValIndex) {
					attrValView.setText (values[currValIndex]);
				}
			}
		}
	}
}
