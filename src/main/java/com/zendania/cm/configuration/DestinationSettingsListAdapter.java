/*
 * Binds a list of destinations to checkable rows that show a name, an image and the favourite
 * state. Rows are recycled through convertView and fully rebound on every getView call, so no
 * stale state survives reuse.
 */
package com.zendania.cm.configuration;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.heretothere.Destination;
import com.zendania.cm.ui.layout.FavouriteCheckableView;
import com.zendania.cm.util.ImageUtil;

import java.util.List;

public class DestinationSettingsListAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	private Activity activity;
	private List<Destination> destinations;

	public DestinationSettingsListAdapter(Activity activity, List<Destination> destinations){
		this.destinations = destinations;
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount(){
		return destinations.size();
	}

	@Override
	public Object getItem(int position){
		// Returns the boxed position, not the Destination. Callers that need the object read it
		// from the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
		if(convertView == null){
			view = inflater.inflate(R.layout.destination_settings_list_row, null);
		}
		
		MainApplication application = (MainApplication)activity.getApplication();
		// Fonts are applied on every bind, including to recycled rows.
		application.setFonts(view);
		
		// The row layout's root view must be a FavouriteCheckableView, or this cast throws
		// ClassCastException.
		FavouriteCheckableView checkView = (FavouriteCheckableView) view;
		final TextView viewItem = (TextView)view.findViewById(R.id.destination_title);

		ImageView img = (ImageView) view.findViewById(R.id.destinations_list_image);

		Destination item = destinations.get(position);

		checkView.setChecked(item.isFavourite());
		viewItem.setText(item.getName());
		
		// The image is loaded from a URI that ImageUtil derives from the destination's image id.
		img.setImageURI(ImageUtil.getImageUriByImageId(item.getImageId()));

		return view;

	}

}
