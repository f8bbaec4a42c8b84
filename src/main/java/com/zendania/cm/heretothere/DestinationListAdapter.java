/*
 * List adapter for up to six destinations, each row showing name, address on two lines, traffic
 * congestion and estimated time. While fewer than six are held, it adds a final row inviting the
 * user to add a destination. setDestinations must be called before the list is drawn, because
 * getCount and getView read the list directly.
 */
package com.zendania.cm.heretothere;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.GlobalSetting;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.util.ImageUtil;

import java.util.List;

public class DestinationListAdapter extends BaseAdapter {
    private List<Destination> destinations;
    private Activity activity;
    private LayoutInflater inflater = null;
    
    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }
    
    public DestinationListAdapter(Activity activity, ListDestinationFragment parent) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDestinations(List<Destination> destinations) {
        this.destinations = destinations;
    }
    
    @Override
    public int getCount() {
        // one extra row for "add destination" until the list holds 6 entries
        if (destinations.size() < 6) {
            return destinations.size() + 1;
        } else {
            return 6;
        }
    }
    
    @Override
    public Object getItem(int position) {
        // The item is just its position; callers map it back into the list themselves.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        
        if (convertView == null) {
            // Rows are inflated without a parent, and recycled rows are reused as they are.
            view = this.inflater.inflate(R.layout.destination_list_row, null);
        }
        
        MainApplication app = (MainApplication) activity.getApplication();
        // Fonts are applied on every bind, recycled rows included.
        app.setFonts(view);
        
        TextView name = (TextView) view.findViewById(R.id.destination_name);
        TextView address1 = (TextView) view.findViewById(R.id.destination_address_line1);
        TextView address2 = (TextView) view.findViewById(R.id.destination_address_line2);
        
        TextView traffic = (TextView) view.findViewById(R.id.conditions);
        TextView duration = (TextView) view.findViewById(R.id.duration_value);
        
        ImageView image = (ImageView) view.findViewById(R.id.list_image);
        ImageView trafficImage = (ImageView) view.findViewById(R.id.traffic_condition);
        ImageView durationImage = (ImageView) view.findViewById(R.id.duration);
        
        // Any position past the end of the list is the add row.
        if (position < destinations.size()) {
            Destination destination = destinations.get(position);
            
            name.setText(destination.getName());
            if (destination.getAddress() != null) {
                // Splits at the first comma: "12 Main St, Springfield" becomes "12 Main St" and "
                // Springfield", keeping the leading space.
                int splitIndex = destination.getAddress().indexOf(',');
                if (splitIndex >= 0) {
                    address1.setText(destination.getAddress().substring(0, splitIndex));
                    address2.setText(destination.getAddress().substring(destination.getAddress().indexOf(',') + 1) );
                } else {
                    address1.setText(destination.getAddress());
                    address2.setText("");
                }
            } else {
                address1.setText("No Address");
                address2.setText("");
            }
            
            traffic.setText(TrafficUtil.formatTrafficCongestionValue(activity, destination.getCongestion()));
            traffic.setTextColor(TrafficUtil.getCongestionColor(activity, destination.getCongestion()));
            
            duration.setText(TrafficUtil.formatTimeValue(destination.getEstimatedTime()));
            
			// In smart address mode the row shows the image stored under the destination's image
			// id; otherwise the icon name is looked up as a drawable in the app package, and
			// getIdentifier returns 0 when none matches.
			if (GlobalSetting.hasSmartAddress(activity)) {
				image.setImageURI(ImageUtil.getImageUriByImageId(destination.getImageId()));
			} else {
				int resourceId = activity.getResources().getIdentifier(destination.getIconRes(), "drawable", activity.getPackageName());
				image.setImageResource(resourceId);
			}
            // Visibility is reset here because a recycled row may come from the add row, which hid
            // these images.
            trafficImage.setVisibility(View.VISIBLE);
            durationImage.setVisibility(View.VISIBLE);
        } else {
            name.setText("");
            address1.setText(activity.getString(R.string.destination_add));
            address2.setText("");
            // The add row's icon comes from a theme attribute, so it follows the current theme.
            int resourceId = ThemeUtilities.getResourceId(activity.getBaseContext(), R.attr.htt_add_button);
            image.setImageResource(resourceId);
            
            trafficImage.setVisibility(View.GONE);
            traffic.setText("");
            
            durationImage.setVisibility(View.GONE);
            duration.setText("");
        }
        
        return view;
    }
}
