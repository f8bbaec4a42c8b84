/*
 * Adapts a list of destinations into editable rows for EditDestinationsActivity. Each row shows
 * the name, the address split at its first comma, the congestion text and colour, the estimated
 * time and an icon. Clicks on the address area and the delete icon call back into the activity
 * with the row position. setDestinations must be called before the list asks for a count.
 */
package com.zendania.cm.heretothere;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.util.ImageUtil;

import java.util.List;

public class EditDestinationListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	/**
	 * Receives the edit and delete callbacks and supplies the application, resources and package
	 * name.
	 */
	private EditDestinationsActivity activity;

	private List<Destination> destinations;
	
 	public void setInflater(LayoutInflater inflater) {
 		this.inflater = inflater;
 	}
 	
 	public EditDestinationListAdapter(EditDestinationsActivity activity) {
 		this.activity = activity;
 		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 	}

 	/**
 	 * The adapter keeps this list itself, so the caller must call notifyDataSetChanged after
 	 * changing it.
 	 */
 	public void setDestinations(List<Destination> destinationList){
 		this.destinations = destinationList;
 	}
 	
 	/**
 	 * Throws if setDestinations has not been called yet.
 	 */
 	public int getCount() {
 		return destinations.size();
 	}

 	public Object getItem(int position) {
 		return position;
 	}

 	public long getItemId(int position) {
 		return position;
 	}
 
 	public View getView(final int position, View convertView, ViewGroup parent) {
 		// A recycled row is reused as is; only a missing row is inflated.
 		View vi = convertView;
 		if (convertView == null)
 			vi = inflater.inflate(R.layout.destination_edit_list_row, null);
 		
 		MainApplication application = (MainApplication)activity.getApplication();
 		// Fonts are reapplied on every bind, recycled rows included.
 		application.setFonts(vi);
 
 		final Destination destination = destinations.get(position);

		View address = vi.findViewById(R.id.address_layout);
		// Listeners are set again on every bind so a recycled row reports its current position and
		// destination.
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.editDestination(destination, position);  
			}
		});

 		TextView destinationName = (TextView) vi.findViewById(R.id.destination_name);
 		TextView addressLine1 = (TextView) vi.findViewById(R.id.destination_address_line1);
 		TextView addressLine2 = (TextView) vi.findViewById(R.id.destination_address_line2);
 		TextView conditions = (TextView) vi.findViewById(R.id.conditions);
 		TextView timeAway = (TextView) vi.findViewById(R.id.duration_value);
 		ImageView iconOverlay = (ImageView) vi.findViewById(R.id.list_image);
 		ImageView removeView = (ImageView) vi.findViewById(R.id.delete_image);

		removeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.deleteDestination(position);
			}
		});

		destinationName.setText(destination.getName());
 		if(destination.getAddress() != null){
 			int firstCommaIndex = destination.getAddress().indexOf(',');
 			if(firstCommaIndex >= 0){
 				addressLine1.setText(destination.getAddress().substring(0, firstCommaIndex));
 				addressLine2.setText(destination.getAddress().substring(destination.getAddress().indexOf(',')+1));
 			}else{
 				addressLine1.setText(destination.getAddress());
 				addressLine2.setText("");
 			}
 		}else{
 			addressLine1.setText("No Address");
 			addressLine2.setText("");
 		}
 		
 		conditions.setText(TrafficUtil.formatTrafficCongestionValue(activity, destination.getCongestion()));
 		conditions.setTextColor(TrafficUtil.getCongestionColor(activity, destination.getCongestion()));
 		
 		timeAway.setText(TrafficUtil.formatTimeValue(destination.getEstimatedTime()));
 		
 		// get image
 		if (TextUtils.isEmpty(destination.getIconRes())){
 			// back-fill possible lack of resource
 			iconOverlay.setImageURI(ImageUtil.getImageUriByImageId(destination.getImageId()));
 		}else {
 		    // The icon name is looked up as a drawable in the application's own package.
 		    iconOverlay.setImageResource(activity.getResources().getIdentifier(destination.getIconRes() , "drawable", activity.getPackageName()));
 		}
 		
 		return vi;
 	}

}
