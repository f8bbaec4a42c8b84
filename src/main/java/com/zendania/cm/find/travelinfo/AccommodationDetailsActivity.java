/*
 * Shows one accommodation passed in as a serializable intent extra and lets the user get
 * directions or phone it. onCreate reads the extra and fills the text fields. It shows a star icon
 * when the rating maps to one and the rating text otherwise, and it wires two buttons that log an
 * analytics event before acting. ImageLoader fetches the photo off the main thread and later
 * writes its result into the imageView and noPhotoText fields.
 */
package com.zendania.cm.find.travelinfo;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tourism.command.model.Accommodation;
import com.zendania.android.tourism.command.model.Address;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.find.parking.ParkingStationUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

public class AccommodationDetailsActivity extends BaseFragmentActivity
{
	private Logger log = Logger.getLogger(this.getClass().toString());
	private Accommodation accommodation;
	
	/**
	 * Kept as fields because ImageLoader.onPostExecute runs after onCreate has returned and must
	 * reach these views to show the photo or the placeholder.
	 */
	private TextView noPhotoText;
	private ImageView imageView;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.accommodation_details_layout);       
		
        MainApplication app = ((MainApplication)getApplication());
        // Applied once to the whole content view after setContentView, so every text view in the
        // layout gets the fonts.
        app.setFonts(findViewById(android.R.id.content));
        
   		ActionBar actionBar = getActionBar();
   		actionBar.setDisplayHomeAsUpEnabled(true);
   		actionBar.setTitle(getString(R.string.accommodation_details_title));
		getActionBar().setIcon(R.drawable.travel_icon);
        
        // The key matches the one the map info window click puts in the intent; every setText
        // below assumes the extra is present.
        accommodation = (Accommodation)getIntent().getSerializableExtra("accommodation");
        
        TextView name = (TextView)findViewById(R.id.accommodation_name);
        TextView location = (TextView)findViewById(R.id.location);
        TextView type = (TextView)findViewById(R.id.type);
        noPhotoText = (TextView)findViewById(R.id.no_photo_text);
        ImageView ratingImage = (ImageView)findViewById(R.id.rating_icon);
        TextView ratingText = (TextView)findViewById(R.id.rating_text);
        TextView phoneText = (TextView)findViewById(R.id.phone);
        TextView emailText = (TextView)findViewById(R.id.email);
        TextView webText = (TextView)findViewById(R.id.web);
        TextView categoryText = (TextView)findViewById(R.id.category);
        imageView = (ImageView)findViewById(R.id.accommodation_image);
        
        Button directionsBtn = (Button)findViewById(R.id.directions_btn);
        // Each click first sends a TravelInfo analytics event, then acts on the accommodation read
        // in onCreate.
        directionsBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Tracker t  = ((MainApplication)getApplication()).getGlobalTracker();
				t.send(new HitBuilders.EventBuilder()
			 		   .setCategory("TravelInfo")
			 		   .setAction("AccomDirections")
			 		   .setLabel("TravelInfo_AccomDirections")
			 		   .build());
				startNavigation(accommodation);
			}
		});
        
        Button callBtn= (Button)findViewById(R.id.call_btn);
        callBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Tracker t  = ((MainApplication)getApplication()).getGlobalTracker();
				t.send(new HitBuilders.EventBuilder()
			 		   .setCategory("TravelInfo")
			 		   .setAction("AccomCall")
			 		   .setLabel("TravelInfo_AccomCall")
			 		   .build());
				callAccommodation(accommodation);
			}
		});
        
        name.setText(accommodation.getName());
        location.setText(formatAddress(accommodation.getAddress()));
        type.setText(accommodation.getType());
        // A null bitmap means getEnumFromName found no match, for example for "Unrated", so the
        // raw rating text is shown and the icon view is hidden.
        Bitmap ratingImg = getIconForRating(accommodation.getRating());
        if (ratingImg != null)
        {
	        ratingImage.setImageBitmap(ratingImg);
	        ratingImage.setVisibility(View.VISIBLE);
	        ratingText.setVisibility(View.GONE);
        }else
        {
	        ratingText.setText(accommodation.getRating());
	        ratingText.setVisibility(View.VISIBLE);
	        ratingImage.setVisibility(View.GONE);
        }
        phoneText.setText(accommodation.getPhone());
        emailText.setText(accommodation.getEmailAddress());
        webText.setText(accommodation.getUrl());
        categoryText.setText(accommodation.getCategory());
        
        ImageLoader loader = new ImageLoader();
        loader.execute(accommodation.getImage());

        Tracker t  = ((MainApplication)getApplication()).getGlobalTracker();
        t.setScreenName("TravelInfo_AccomDetails");
        t.send(new HitBuilders.AppViewBuilder().build());    
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) {
            case android.R.id.home:
            	// Home closes this screen, and every item, home included, still goes on to the
            	// superclass.
            	finish();
                break;
            default:
                break;
	    }
	    return super.onOptionsItemSelected(item);
	}
    
	private void startNavigation(Accommodation accommodation) 
	{
        String address = ParkingStationUtil.constructNavigationAddress(
        								accommodation.getLocation().getLatitude(), 
        								accommodation.getLocation().getLongitude());
		
        Intent map = new Intent(Intent.ACTION_VIEW,
        		Uri.parse("http://maps.google.com/maps?f=d&d"+address));
        startActivity(map);
	}
	
	private void callAccommodation(Accommodation accommmodation)
	{
		// ACTION_CALL places the call directly instead of opening the dialer, so it needs the
		// phone call permission; the stored number is used as-is after "tel:".
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:"+accommmodation.getPhone()));
		startActivity(callIntent);
	}

	private String formatAddress(Address address)
	{
		StringBuilder builder = new StringBuilder();
		
		// A null address gives an empty string; otherwise the street sits on its own line, then
		// suburb, state and postcode follow, separated by commas, e.g. "1 Main St,\r\nKew, VIC,
		// 3101".
		if (address != null)
		{
			builder.append(address.getStreet());
			builder.append(",\r\n");
			builder.append(address.getSuburb());
			builder.append(", ");
			builder.append(address.getState());
			builder.append(", ");
			builder.append(address.getPostcode());
		}
		
		return builder.toString();
	}
	
	private Bitmap getIconForRating(String rating)
	{
		Bitmap bitmap = null;
		StarRating starRating = StarRating.getEnumFromName(rating);
		if (starRating != null)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), starRating.getIconResource());
		}
		
		return bitmap;
	}
	
	/**
	 * Non-static, so onPostExecute can reach the activity's views and resources; execute passes
	 * the image URL, and only the first argument is read.
	 */
	public class ImageLoader extends AsyncTask<String, Void, Bitmap>
	{
		protected Bitmap doInBackground(String... args) 
		{
			Bitmap bitmapImage = null;
			String imageUrl = args[0];
			
			try 
			{
				URL url = new URL(imageUrl);
		    	HttpURLConnection con = (HttpURLConnection)url.openConnection();
		    	// The nested finally blocks close the stream and then disconnect, even when
		    	// reading or decoding throws.
		    	try
		    	{
			    	con.setDoInput(true);
			    	con.connect();
			    	InputStream is = con.getInputStream();
			    	try
			    	{
			    		bitmapImage = BitmapFactory.decodeStream(is);
			    	} finally
			    	{
			    		is.close();
			    	}
		    	} finally
		    	{
		    		con.disconnect();
		    	}
		    	
			} catch (IOException e)
			{ 
				// A failed download is only logged, and its null result makes onPostExecute show
				// the placeholder.
				log.info(e.getMessage()); 
			}
			

			return bitmapImage;
		}

		protected void onPostExecute(Bitmap result) 
		{
			// Runs on the main thread; a null result from a failed download or an undecodable
			// stream shows the no_photo drawable centred inside the view, with the no-photo text.
			if (result != null)
			{
				noPhotoText.setVisibility(View.GONE);
				imageView.setImageBitmap(result);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}else
			{
				imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_photo));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				noPhotoText.setVisibility(View.VISIBLE);
			}
		}
	}
}
