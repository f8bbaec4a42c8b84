/*
 * Presents a map of sensor id to an already formatted value as list rows. Each row gets a label
 * and an icon that PIDMappings looks up from the sensor id. The caller swaps in the whole map with
 * updatePIDS. Rows follow the map's iteration order, which for the default LinkedHashMap is
 * insertion order.
 */
package com.zendania.cm.carhealth;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class PIDListAdapter extends BaseAdapter{
	
	private Map<Integer,String> pids = new LinkedHashMap<Integer,String>();
	
	private Activity activity;
	
	public PIDListAdapter(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Keeps the caller's map reference rather than copying it. Nothing here notifies observers, so
	 * the list shows the new map only once notifyDataSetChanged is called or the list re-lays out.
	 */
	public void updatePIDS(Map<Integer,String> pids) {
		this.pids = pids;
	}
	
	@Override
	public int getCount() {
		return pids.size();
	}

	@Override
	public Object getItem(int position) {
		// Finds the key at this position by copying the key set to an array on every call, so
		// positions follow the map's iteration order. A position at or past getCount throws
		// ArrayIndexOutOfBoundsException.
		return pids.get(pids.keySet().toArray()[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int sensorId = ((Integer)pids.keySet().toArray()[position]).intValue();
		
		View parentView = LayoutInflater.from(activity).inflate(R.layout.pid_layout, null);
		
		MainApplication application = (MainApplication)activity.getApplication();
		application.setFonts(parentView);
		
		// The int id is boxed back to an Integer to read the value that belongs to the key found
		// above.
		String value = pids.get(sensorId);
		
		TextView pidDescription = (TextView)parentView.findViewById(R.id.pid_description);
		pidDescription.setText(PIDMappings.getPIDLabelId(sensorId));
	
		TextView pidValue = (TextView)parentView.findViewById(R.id.pid_value);
		pidValue.setText(value);
		
		ImageView iconView = (ImageView)parentView.findViewById(R.id.pid_icon);
		iconView.setImageResource(PIDMappings.getPIDImageResource(sensorId));
		
		
		return parentView;
		
	}
	

}
