/*
 * Fills accommodation list rows with name, street, suburb and state, distance, and a star-rating
 * icon or rating text. Each row has a button that opens a directions view for the accommodation's
 * coordinates and an address area that opens AccommodationDetailsActivity with that accommodation.
 * setAccommodations must be called before the list is drawn, and the constructor takes the
 * inflater from the given activity.
 */
package com.zendania.cm.find.travelinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendania.android.tourism.command.model.Accommodation;
import com.zendania.android.tourism.command.model.Address;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.List;

public class TravelInfoListAdapter extends BaseAdapter
{

	private Activity activity;
	private LayoutInflater inflater = null;
	private List<Accommodation> accommodations;
	private Location searchLocation;

	public void setSearchLocation(Location searchLocation)
	{
		this.searchLocation = searchLocation;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void setInflater(LayoutInflater inflater)
	{
		this.inflater = inflater;
	}

	public TravelInfoListAdapter(Activity activity)
	{
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setAccommodations(List<Accommodation> accommodations)
	{
		this.accommodations = accommodations;
	}

	/**
	 * Requires setAccommodations to have been called first, because the count comes straight from
	 * that list.
	 */
	@Override
	public int getCount()
	{
		return accommodations.size();
	}

	/**
	 * Returns the position itself, not the accommodation; getView looks rows up in the list
	 * directly.
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		View vi = convertView;
		// A recycled row is reused as is; every text, listener and rating visibility below is set
		// again, so no values from the row's previous item remain.
		if (convertView == null) { vi = inflater.inflate(R.layout.travel_info_list_row, null); }
		MainApplication application = (MainApplication) activity.getApplication();
		application.setFonts(vi);
		TextView name = (TextView) vi.findViewById(R.id.accommodation_name);
		TextView distance = (TextView) vi.findViewById(R.id.distance);
		TextView address1 = (TextView) vi.findViewById(R.id.accommodation_address_line1);
		TextView address2 = (TextView) vi.findViewById(R.id.accommodation_address_line2);
		ImageButton btn = (ImageButton) vi.findViewById(R.id.btn_navigate);
		ImageView ratingImage = (ImageView) vi.findViewById(R.id.rating_icon);
		TextView ratingText = (TextView) vi.findViewById(R.id.rating_text);

		final Accommodation accommodation = accommodations.get(position);

		// Listeners are set again on every bind so that a recycled row acts on the accommodation
		// now at this position.
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startNavigation(accommodation);
			}
		});

		LinearLayout addressLayout = (LinearLayout) vi.findViewById(R.id.address_layout);

		addressLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(activity, AccommodationDetailsActivity.class);
				i.putExtra("accommodation", accommodation);
				activity.startActivity(i);
			}
		});

		name.setText(accommodation.getName());
		address1.setText(accommodation.getAddress().getStreet());
		address2.setText(formatSuburbStateAddress(accommodation.getAddress()));
		distance.setText(formatDistance(accommodation.getDistanceFrom()));

		// Ratings that StarRating recognises show an icon and hide the text; any other rating name
		// shows as plain text and hides the icon.
		Bitmap ratingImg = getIconForRating(accommodation.getRating());
		if (ratingImg != null)
		{
			ratingImage.setImageBitmap(ratingImg);
			ratingImage.setVisibility(View.VISIBLE);
			ratingText.setVisibility(View.GONE);
		} else
		{
			ratingText.setText(accommodation.getRating());
			ratingText.setVisibility(View.VISIBLE);
			ratingImage.setVisibility(View.GONE);
		}

		return vi;
	}

	private Bitmap getIconForRating(String name)
	{
		Bitmap icon = null;
		StarRating starRating = StarRating.getEnumFromName(name);
		if (starRating != null)
		{
			icon = BitmapFactory.decodeResource(activity.getResources(), starRating.getIconResource());
		}
		return icon;
	}

	/**
	 * Joins suburb and state with a space, or gives the state alone when the suburb is empty. For
	 * example, suburb "Hillview" and state "ST" give "Hillview ST", and an empty suburb with "ST"
	 * gives "ST".
	 */
	private String formatSuburbStateAddress(Address address)
	{
		 StringBuilder builder = new StringBuilder();
		 builder.append(address.getSuburb());
		 builder.append((address.getSuburb().length() > 0) ? " " : "");
		 builder.append(address.getState());
		 return builder.toString();
	}

	/**
	 * Gives one decimal place plus a unit suffix; for example, 3.46 becomes "3.5kms". The decimal
	 * mark follows the default locale.
	 */
	private String formatDistance(double distance)
	{
		return String.format("%.1f", distance) + "kms";
	}

	/**
	 * Builds a directions URL from the accommodation's latitude and longitude and hands it to an
	 * ACTION_VIEW intent.
	 */
	private void startNavigation(Accommodation accommodation)
	{
		String navigateTo = constructNavigationAddress(accommodation.getLocation().getLatitude(), accommodation.getLocation().getLongitude());
		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&d" + navigateTo));
		activity.startActivity(i);
	}

	/**
	 * Uses Java's default double-to-text conversion; for example, latitude 10.5 and longitude
	 * 20.25 give "addr=10.5,20.25".
	 */
	private String constructNavigationAddress(double latitude, double longitude)
	{
		String addressStr = "addr=" + latitude + "," + longitude;
		return addressStr;
	}
}
