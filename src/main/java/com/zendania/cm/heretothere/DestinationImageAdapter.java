/*
 * Grid adapter over a fixed list of eight icon resource names that keeps one selected name and
 * draws that cell with a tick in its top-right corner. Clicking a cell makes it the selection and
 * redraws the grid, and DestinationEditActivity reads the result through getSelectedRes.
 * setDestination preselects the icon a stored destination already uses.
 */
package com.zendania.cm.heretothere;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendania.android.ui.utils.ThemeUtilities;

public class DestinationImageAdapter extends BaseAdapter {
    private Context context;
    private String[] imageResIds;
    private String selectedRes = null;

    public DestinationImageAdapter(Context c) {
    	context = c;

    	// Names are resolved through ThemeUtilities when drawn, so the current theme decides the
    	// actual drawable.
    	imageResIds = new String[] { "htt_personal_icon", "htt_home_icon", "htt_work_icon", "htt_airport_icon",
    			"htt_shopping_icon", "htt_restaurant_icon", "htt_school_icon", "htt_train_station_icon"  };
    	
    	// The default selection gives a new destination an icon even when no cell is clicked.
    	selectedRes = "htt_personal_icon";
    }

    public void setDestination(Destination destination) {
    	if (destination != null && destination.getIconRes() != null) {
    		for (int i = 0; i < imageResIds.length; i++) {
    			// Uses contains rather than equals, so a stored name that includes a list name as
    			// part still matches; when several match, the last one in list order wins.
    			if (destination.getIconRes().contains(imageResIds[i])) {
    				selectedRes = imageResIds[i];
    			}
    		}
    	}
    }

    public int getCount() {
        return imageResIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Recycled views are reused; the image and click listener are reset below on every call,
        // so a reused view shows the current position.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }

        int resourceId = ThemeUtilities.getResourceId(context, imageResIds[position]);
        // The same contains test as setDestination decides which cell gets the tick.
        if (selectedRes != null && selectedRes.contains(imageResIds[position])) {
        	imageView.setImageBitmap(getSelectedIcon(resourceId));
        } else {
        	imageView.setImageResource(resourceId);
        }
        
        imageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				updateSelectedImage(position);
			}
		});

        return imageView;
    }

	public int getItemViewType (int position) {
		return 0;
	}
	
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * The count is fixed at eight, so the grid is never empty.
	 */
	public boolean isEmpty() {
		return false;
	}
	
	public int getViewTypeCount () {
		return 1;
	}

	private void updateSelectedImage(int position) {
		selectedRes = imageResIds[position];
		notifyDataSetChanged();
	}
	
	public void setSelectedRes(String selectedRes) {
		this.selectedRes = selectedRes;
	}
	
    public String getSelectedRes() {
		return this.selectedRes;
	}
	
	/**
	 * Both bitmaps are decoded on every call; the result is the same size as the icon.
	 */
	private Bitmap getSelectedIcon(int iconResId) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), iconResId);
        Bitmap tick = BitmapFactory.decodeResource(context.getResources(), ThemeUtilities.getResourceId(context, "tick"));

        Bitmap mergedImages = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        float tickBottomMargin = (float) source.getHeight() - tick.getHeight() / 2;
        float marginLeft = (float) source.getWidth() - tick.getWidth();
        Canvas canvas = new Canvas(mergedImages);
        canvas.drawBitmap(source, 0, 0, null);
        // The tick sits at the top edge, right-aligned: for a 96-pixel-wide icon and a
        // 32-pixel-wide tick it is drawn at x = 64.
        canvas.drawBitmap(tick, marginLeft, 0, null);
        
        return mergedImages;
	}
}
