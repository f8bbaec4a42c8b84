/*
 * Lets the user review, edit and delete saved destinations, starting from a copy of the
 * DestinationProvider list shown through EditDestinationListAdapter. A row tap opens
 * DestinationEditActivity for result, and an OK result reloads the list from the provider.
 * Deleting removes the entry locally, writes the list back to the provider and, when smart
 * addresses are enabled, sends a matching delete request through SmartAddressActions. The progress
 * dialog shown during a delete is dismissed either by the result receiver or straight away when no
 * request is sent. The done button finishes with RESULT_OK.
 */
package com.zendania.cm.heretothere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.smartaddress.SmartAddress;
import com.zendania.cm.GlobalSetting;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class EditDestinationsActivity extends BaseFragmentActivity {

	/**
	 * Holds per-element copies at first, but after an OK edit result it is the provider's own
	 * list.
	 */
	private List<Destination> destinations;
	
	private EditDestinationListAdapter adapter;

	/**
	 * Request code for the edit screen; onActivityResult does not check it.
	 */
	private static final int DESTINATION_EDITED = 2;
	
	/**
	 * Shown by deleteDestination and dismissed by the result receiver or at the end of
	 * deleteDestination.
	 */
	private ProgressDialog progress;
	
	private SmartAddressActions smartAddressAddActions;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.here_to_there_list_edit);

		MainApplication application = (MainApplication)getApplication();
		application.setFonts(findViewById(android.R.id.content));

		ListView destinationList = (ListView) findViewById(R.id.h2t_list);
		if (getActionBar() != null)
			getActionBar().setDisplayHomeAsUpEnabled(true);

		DestinationProvider provider = DestinationProvider.getInstance(this);
		destinations = createCopy(provider.getDestinations());

   		adapter = new EditDestinationListAdapter(this);
    	adapter.setDestinations(destinations);
    	destinationList.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
        
    	Button doneBtn = (Button) findViewById(R.id.ok_favourites_btn);
    	doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
    	
    	// create smartaddress update receiver
    	ResultReceiver destinationUpdateReceiver = new ResultReceiver(new Handler()) {
    		@Override
    		protected void onReceiveResult(int resultCode, final Bundle resultData) {
    			// Dismissed on every result, whatever its code or content.
    			if (progress != null && progress.isShowing())
    	    		progress.dismiss();
    			// A result without a command response goes to the error path with no data.
    			if (resultData != null && resultData.containsKey("command_response")) {
    				final CommandResponse response = (CommandResponse)resultData.getSerializable("command_response");
    				processSmartAddressAddResult(resultCode, response);
    				
    			} else {
    				processSmartAddressError(resultCode, null);
    			}
    		}
    	};
    	
    	// The receiver is handed to the actions object so delete results come back to this
    	// activity.
    	smartAddressAddActions = new SmartAddressActions(this, destinationUpdateReceiver);
    	
		Tracker t = ((MainApplication) getApplication()).getGlobalTracker();
		t.setScreenName("Here2There_EditDestinations");
		t.send(new HitBuilders.AppViewBuilder().build());
    }

    
    public void processSmartAddressAddResult(int resultCode, CommandResponse response) {
    	
    }
    
    private void processSmartAddressError(int resultCode, Bundle resultData) {
    	
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
    	 // edit destinations will change the destination list and so return a new one.
    	if(resultCode == Activity.RESULT_OK){
    		// Any OK result reloads, whatever the request code.
    		destinations = DestinationProvider.getInstance(this).getDestinations();
	        adapter.setDestinations(destinations);
	        adapter.notifyDataSetChanged();
    	}
    }
    
    @Override
     public boolean onOptionsItemSelected(MenuItem item) {
 		
 		switch (item.getItemId()) {
 		case android.R.id.home:
 			finish();
 			break;
 		}
 		return super.onOptionsItemSelected(item);
 	}
 
    public void editDestination(Destination destination, int position){
    	Intent editIntent = new Intent(this, DestinationEditActivity.class);
    	editIntent.putExtra("position", position);
    	editIntent.putExtra("destination", destination);
    	startActivityForResult(editIntent, DESTINATION_EDITED);
    }

    public void deleteDestination(int position){

    	// show progress dialog while waiting
    	progress = ProgressDialog.show(this, null, getString(R.string.h2t_progress_dialog_message), true, true);

    	// The request is built before the removal below because it reads the entry at this
    	// position.
    	if (GlobalSetting.hasSmartAddress(this))
    		smartAddressAddActions.sendDeleteSmartAddressRequest(getSmartAddressListFromDestination(destinations.get(position)));
	
    	destinations.remove(position);
    	// Writing back to the provider makes the deletion persist beyond this screen.
    	DestinationProvider.getInstance(this).setDestinations(destinations);
        adapter.setDestinations(destinations);
        adapter.notifyDataSetChanged();
        
        // Without smart addresses no receiver result follows, so the dialog is dismissed here.
        if (!GlobalSetting.hasSmartAddress(this) && progress != null && progress.isShowing())
    		progress.dismiss();
    }

    
    private ArrayList<SmartAddress> getSmartAddressListFromDestination (Destination dest) {
    	ArrayList<SmartAddress> smList = new ArrayList<SmartAddress>();
    	SmartAddress sa =  getSmartAddressFromDestination(dest, dest.getImageId());
    	smList.add(sa);
    	return smList;
     }
    
    private SmartAddress getSmartAddressFromDestination(Destination dest, String imageId) { 
   		SmartAddress sa = new SmartAddress();
    	
    	 Address destinationAddress = new Address();
    	 destinationAddress.setStreet(dest.getAddressStreet());
    	 destinationAddress.setSuburb(dest.getAddressSuburb());
    	 destinationAddress.setState(dest.getAddressState());
    	 destinationAddress.setPostcode(dest.getAddressPostcode());
    	 destinationAddress.setCountry(dest.getAddressCountry());
    	 
    	 // The id is set only when the destination already has one.
    	 if (dest.getSmartAddressID() != null)
    	 	sa.setId(dest.getSmartAddressID());
    	 
    	 sa.setLabel(dest.getName());
    	 sa.setAddress(destinationAddress);
    	 sa.setLongitude(dest.getLongitude());
    	 sa.setLatitude(dest.getLatitude());
    	 sa.setFavorite(dest.isFavourite());
    	 sa.setImage(imageId);
    	 // Fixed buffer radius for every address sent.
    	 sa.setBufferRadius(100);
    	 
    	 return sa;

     }
    
    private List<Destination> createCopy(List<Destination> originalList){
    	List<Destination> copy = new ArrayList<Destination>();
    	// Each element is replaced by its copy() so the screen does not hold the provider's
    	// objects.
    	for(Destination original : originalList){    		
    		copy.add(original.copy());
    	}
    	return copy;
    }
   
}
