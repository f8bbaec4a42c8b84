/*
 * Lists navigation entries as checkable rows. A row is checked when its id appears in either the
 * user favourites or the fixed favourites from SettingsService. Settings are read again on every
 * getView, so a row reflects changes whenever it is redrawn. isEnabled can lock one entry
 * depending on the app name resource.
 */
package com.zendania.cm.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendania.android.navigation.NavigationSelectionItem;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.ui.layout.FavouriteCheckableView;

import java.util.ArrayList;
import java.util.List;

public class FavouritesListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	private Activity activity;
	private SettingsService settings;
	private SparseArray<NavigationSelectionItem> favourites;

	public FavouritesListAdapter(Activity activity, SparseArray<NavigationSelectionItem> items, SettingsService settings){
		this.favourites = items;
		this.settings = settings;
		this.activity = activity;
		
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount(){
		return favourites.size();
	}

	@Override
	public Object getItem(int position){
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
			view = inflater.inflate(R.layout.favourites_list_row, null);
		}
		
		MainApplication application = (MainApplication)activity.getApplication();
		application.setFonts(view);
		
		// Both lists are merged on each bind. An id in either list checks the row, and duplicates
		// do no harm because only contains is used.
		List<Integer> favouritePositions = new ArrayList<Integer>();
		favouritePositions.addAll(settings.getFavourites());
		favouritePositions.addAll(settings.getFixedFavourites());
		
		FavouriteCheckableView checkView = (FavouriteCheckableView) view;
		TextView viewItem = (TextView)view.findViewById(R.id.favourites_title);
		
		ImageView img = (ImageView) view.findViewById(R.id.favourites_list_image);
		
		NavigationSelectionItem item = favourites.valueAt(position);
		
		// Compares the item's id, which is the SparseArray key, not the row position. With id 4 at
		// position 2, row 2 is checked when 4 is in the merged list.
		checkView.setChecked(favouritePositions.contains(favourites.keyAt(position)));
		
		

		viewItem.setText(item.getLabel());
		
		img.setImageResource(item.getIcon());

		return view;

	}
	
	// The ERA entry cannot be toggled in the "NRMA Connect" build
	@Override
	public boolean isEnabled(int position){
		// Every row is enabled unless the app name matches that string and the row's app name is
		// "ERA"; only that combination disables a row.
		return !getApplicationName().equals("NRMA Connect") || !favourites.valueAt(position).getAppName().equals("ERA");
	}
	
	/**
	 * Looks up the app_name resource by identifier at run time through the base context. If no
	 * such resource exists, getIdentifier returns 0 and getText throws
	 * Resources.NotFoundException.
	 */
	private String getApplicationName(){
	    Resources appResources = activity.getBaseContext().getResources();
	    CharSequence appName = appResources.getText(appResources.getIdentifier("app_name", "string", activity.getBaseContext().getPackageName()));
	    return appName.toString();
	}

}
