/*
 * List adapter that shows a station's rates as grouped rows. setStation flattens the rate groups
 * into one list, placing each group object just before its own rates, and getView picks a header
 * or rate layout from the type of the entry at each position. setStation must run before the list
 * asks for a count, because items stays null until then.
 */
package com.zendania.cm.find.parking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendania.android.tsh.model.ParkingStation;
import com.zendania.android.tsh.model.RateType;
import com.zendania.android.tsh.model.Rates;
import com.zendania.android.tsh.model.RatesType;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.ArrayList;
import java.util.List;

public class RatesListAdapter extends BaseAdapter
{
	private Activity activity;
	private LayoutInflater inflater = null;
	private Rates rateTypes;
	private List<Object> items;
	
	public RatesListAdapter(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setStation(ParkingStation station) {
		rateTypes = station.getRateTypes();
		// For example, group A with two rates and group B with one give items [A, a1, a2, B, b1],
		// a count of 5, and headers at positions 0 and 3.
		items = new ArrayList<Object>();
		for(RatesType outerType : rateTypes.getRateType()) {
			items.add(outerType);
			for(RateType rateType : outerType.getRates().getRateType()) {
				items.add(rateType);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow the flattened order and not any field
		// of the rate.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;
		
		// The same instanceof test is repeated below to fill the views; both must agree so that
		// header fields are only looked up in the header layout.
		if(items.get(position) instanceof RateType) 
			vi = inflater.inflate(R.layout.rates_list_row, null);
		else
			vi = inflater.inflate(R.layout.rates_list_header_row, null);
		
		// apply default fonts
		MainApplication app = (MainApplication)activity.getApplication();
		// Fonts go onto each newly inflated row before its text is set.
		app.setFonts(vi);

		if(items.get(position) instanceof RateType) {
			TextView timePeriod = (TextView)vi.findViewById(R.id.time_period);
			TextView rate = (TextView)vi.findViewById(R.id.rate);
			RateType type = (RateType)items.get(position);
			timePeriod.setText(type.getDescription());
			rate.setText(type.getDetail());
		} else {
			TextView rateName = (TextView)vi.findViewById(R.id.rate_name);
			TextView rateNote = (TextView)vi.findViewById(R.id.rate_note);
			RatesType type = (RatesType)items.get(position);
			rateName.setText(type.getName());
			rateNote.setText(type.getNote());
		}
		
		return vi;
	}
}
