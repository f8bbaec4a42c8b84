/*
 * Lets the user create or edit a destination from a name, an address found by searching and an
 * icon picked from a grid. Typed text loads place suggestions through a cursor loader, and a
 * submitted or clicked suggestion is geocoded into location. On Done, the destination is built off
 * the UI thread, taking street details from reverse geocoding unless an edited destination kept
 * its coordinates, and is then added or updated in DestinationProvider. With smart addresses
 * enabled, saving continues on the backend: the icon is uploaded, the UploadImage response sends a
 * save or update request, and that response finishes the activity with RESULT_OK. location,
 * queryText, newDestination and the progress dialog are shared between the search callbacks, the
 * Done handler and the backend result handler.
 */
package com.zendania.cm.heretothere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zendania.android.maps.GeocodeTaskListener;
import com.zendania.android.maps.GeocodingTask;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.image.UploadImageResponse;
import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.smartaddress.SmartAddress;
import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.GlobalSetting;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.ui.ToastUtil;
import com.zendania.cm.util.ImageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DestinationEditActivity extends BaseFragmentActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, GeocodeTaskListener, SaveImageListener {
	/**
	 * Passed both when uploading the icon and when building the image URL from the returned id, so
	 * both calls use the same app name.
	 */
	public static final String SMART_ADDRESS_APP_NAME = "smartaddress";
	/**
	 * Boolean intent extra; when true, createDestination marks the built destination as favourite.
	 */
	public static final String SET_AS_FAVOURITE = "setAsFavourite";

	// Searchable stuff
	protected CursorAdapter searchAdapter = null;
	/**
	 * Last text submitted, typed or taken from a suggestion; it is the loader's search argument,
	 * the label text once geocoding succeeds and the baseline that lets onQueryTextChange skip
	 * repeat loads.
	 */
	protected String queryText = null;
	private DestinationImageAdapter imageAdapter;
	/**
	 * Coordinates of the chosen address, taken from the edited destination or from the geocoding
	 * callback; Done refuses to save while it is null.
	 */
	private Location location = null;

	private SearchView addressView;
	private EditText name;
	private TextView selected;
	/**
	 * Destination from the "destination" extra; non-null means an existing destination is being
	 * edited.
	 */
	private Destination inputDestination;
	/**
	 * Index of the clicked suggestion, reset to -1 when text is submitted by typing.
	 */
	protected int selectedPosition = -1;

	private SmartAddressActions smartAddressActions;

	/**
	 * Destination stored locally by the first save attempt with smart addresses on; the
	 * UploadImage handler uses it, and a retry after a backend error updates it rather than adding
	 * another.
	 */
	private Destination newDestination;

	private ProgressDialog progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.destination_edit_layout);

		MainApplication app = (MainApplication) getApplication();
		app.setFonts(findViewById(android.R.id.content));

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		name = (EditText) findViewById(R.id.name_value);
		// Returning true consumes every editor action, so the only effect of the keyboard action
		// key is hiding the keyboard.
		name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(name.getWindowToken(), 0);

				return true;
			}
		});
		// Search text box
		addressView = (SearchView) findViewById(R.id.address_value);
        // Looks up the framework's search plate view by its resource name so its background can be
        // replaced with the app drawable.
        int id = addressView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View textViewSearchPlate = addressView.findViewById(id);
        //change custom drawable object
        textViewSearchPlate.setBackgroundResource(R.drawable.search_view);

		configureSearch(addressView);
		selected = (TextView) findViewById(R.id.selected_address);

		// Icon grid
		GridView gridview = (GridView) findViewById(R.id.icon_grid_view);
		imageAdapter = new DestinationImageAdapter(this);
		gridview.setAdapter(imageAdapter);

		Button cancelButton = (Button) findViewById(R.id.cancel_favourites_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DestinationEditActivity.this.finish();
			}
		});
		// Get the extras passed in from the calling activity
		Bundle extras = getIntent().getExtras();
		// With extras but no destination, the search box is shown expanded; with no extras at all,
		// it stays iconified as configureSearch set it.
		if (extras != null) {
			inputDestination = (Destination) extras.getSerializable("destination");
			if (inputDestination != null) {
			    name.setText(inputDestination.getName());
                selected.setText(inputDestination.getAddress());

			    imageAdapter.setDestination(inputDestination);
			    // Holds the stored coordinates with an empty provider name, letting
			    // createDestination detect whether a new address was picked.
			    location = new Location("");
			    location.setLatitude(inputDestination.getLatitude());
			    location.setLongitude(inputDestination.getLongitude());
			} else {
			    addressView.setIconifiedByDefault(false);
			}
		}

		Button doneButton = (Button) findViewById(R.id.ok_favourites_btn);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Name, selected address and location must all be present; any one missing shows a
				// toast and nothing is saved.
				if (name.getText() != null && !name.getText().toString().equals("")
						&& selected.getText() != null
						&& !selected.getText().toString().equals("")
						&& location != null) {

					// Indeterminate and cancelable; it is dismissed on local-only success, on a
					// backend save or update response, or on a backend error.
					progress = ProgressDialog.show(DestinationEditActivity.this, null,
							getString(R.string.h2t_progress_dialog_message), true, true);

					// The address is looked up away from the UI thread, and the save goes on once it is known.
					new AsyncTask<Void, Void, Destination>() {
						@Override
						protected Destination doInBackground(Void... params) {
							// createDestination may block on a Geocoder lookup, so it runs here
							// rather than on the UI thread.
							return createDestination();
						}

						@Override
						protected void onPostExecute(Destination destination) {
							// inputDestination being null is what marks a new destination, both here and
							// when choosing save or update on the backend. A new one already stored
							// locally by an earlier attempt is updated instead of added again.
							if (inputDestination == null && newDestination == null) {
								DestinationProvider.getInstance(DestinationEditActivity.this)
										.addDestination(destination);
							} else {
								DestinationProvider.getInstance(DestinationEditActivity.this)
										.updateDestination(destination, false);
							}

							// Without smart addresses the local save ends the flow; with them the
							// activity stays open until the backend answers.
							if (GlobalSetting.hasSmartAddress(DestinationEditActivity.this)) {
								newDestination = destination;
								addDestinationToBackend(destination);
							} else {
								if (progress != null && progress.isShowing()) {
									progress.dismiss();
								}

								DestinationEditActivity.this.setResult(Activity.RESULT_OK);
								DestinationEditActivity.this.finish();
							}
						}
					}.execute();
				} else {
					ToastUtil.displayToast(DestinationEditActivity.this,
							getString(R.string.missing_values));
				}
			}
		});

		if (GlobalSetting.hasSmartAddress(this)) {
			initSmartAddressActions();
		}

        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

    private void initSmartAddressActions() {
    	// The Handler is created on the UI thread in onCreate, so backend results arrive on that
    	// thread and can touch the dialog and views.
    	ResultReceiver addDestinationReceiver = new ResultReceiver(new Handler()) {
    		@Override
    		protected void onReceiveResult(int resultCode, Bundle resultData) {
    			// A result without a command_response is handled as an error, which only dismisses
    			// the dialog and leaves the activity open so Done can be pressed again.
    			if (resultData != null && resultData.containsKey("command_response")) {
    				processSmartAddressResult(resultCode, (CommandResponse) resultData.getSerializable("command_response"));
    			} else {
    				processSmartAddressError(resultCode, null);
    			}
    		}
    	};

    	smartAddressActions = new SmartAddressActions(this, addDestinationReceiver);
    }

    public void processSmartAddressResult(int resultCode, CommandResponse response) {
    	// Only result code 0 is acted on; the UploadImage response starts the second request, and
    	// the save or update response closes the activity.
    	if (resultCode == 0) {
    		if (response.getName().equals("saveSmartAddresses") || response.getName().equals("updateSmartAddresses")) {
    			if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
    			setResult(RESULT_OK, new Intent());
    			finish();
    		} else if (response.getName().equals("UploadImage")) {
    			//save image locally
    			String imageId = ((UploadImageResponse) response).getImageId();

    			// Starts the local copy of the uploaded image, then sends the smart address
    			// request at once; SaveComplete is empty, so nothing waits for that copy.
    			String url = ImageUtil.getImageUrl(this, imageId, SMART_ADDRESS_APP_NAME);
    			ImageUtil.saveImageToLocal(this, url, imageId, this);

    			//get smart address and save
    			saveSmartAddressByImageIdAndDestination(imageId, newDestination);
    		}
    	}
    }

    private void processSmartAddressError(int resultCode, Bundle resultData) {
    	if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Starts from a copy of the edited destination, or of the one stored by an earlier attempt, so
     * its id and other fields carry over; otherwise starts fresh.
     */
    private Destination createDestination() {
        Destination destination = new Destination();

        if (inputDestination != null) {
        	destination = inputDestination.copy();
        } else if (newDestination != null) {
        	// A retry keeps the id of the new destination already stored by the earlier attempt.
        	destination = newDestination.copy();
        }

        // Exact equality of stored and current coordinates means no new address was chosen, so the
        // stored street fields are reused without a network lookup; any new search result goes to
        // the else branch.
        if (inputDestination != null
                && location.getLatitude() == destination.getLatitude()
                && location.getLongitude() == destination.getLongitude()) {

            destination.setAddress(selected.getText().toString());
            destination.setAddressStreet(inputDestination.getAddressStreet());
            destination.setAddressSuburb(inputDestination.getAddressSuburb());
            destination.setAddressState(inputDestination.getAddressState());
            destination.setAddressPostcode(inputDestination.getAddressPostcode());
            destination.setAddressCountry(inputDestination.getAddressCountry());
        } else {
            // If the lookup fails or finds nothing, an empty Address comes back and the street
            // fields take whatever it holds.
            Address address = getDetailAddress(location.getLatitude(), location.getLongitude());
            destination.setAddress(selected.getText().toString());
            destination.setAddressStreet(address.getStreet());
            destination.setAddressSuburb(address.getSuburb());
            destination.setAddressState(address.getState());
            destination.setAddressPostcode(address.getPostcode());
            destination.setAddressCountry(address.getCountry());
        }

        destination.setName(name.getText().toString());
        destination.setLatitude(location.getLatitude());
        destination.setLongitude(location.getLongitude());
        // Non-null unless setSelectedRes(null) was called, since the adapter starts with a default
        // icon.
        if (imageAdapter.getSelectedRes() != null) {
			// Compares against the entry name the selection resolves to, the same value stored in
			// iconRes below; a changed icon clears imageId so an earlier uploaded image is not
			// kept.
			if (destination.getIconRes() == null || 
				!destination.getIconRes().equals(
						getResources().getResourceEntryName(
								ThemeUtilities.getResourceId(getBaseContext(), imageAdapter.getSelectedRes())))) {
				destination.setImageId(null);
			}
        	destination.setIconRes(getResources().getResourceEntryName(
        			ThemeUtilities.getResourceId(getBaseContext(), imageAdapter.getSelectedRes())));
        }

        //Check extra
        if (getIntent().getBooleanExtra(SET_AS_FAVOURITE, false)) {
        	destination.setFavourite(true);
        }

        return destination;
    }

    private void addDestinationToBackend(Destination destination) {
		// Only the icon resource name is sent here; processSmartAddressResult picks up the flow
		// when the upload response arrives.
		smartAddressActions.uploadDestinationImage(destination.getIconRes(), SMART_ADDRESS_APP_NAME);
	}

    /**
     * Blocks until the geocoder answers and uses only the first match. Street joins the house
     * number and street name, leaving out a missing part.
     */
    private Address getDetailAddress(double latitude, double longitude) {
    	Address address = new Address();
    	try {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
        	// Asks for at most one result.
        	List<android.location.Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
            	android.location.Address addr = addresses.get(0);
            	String number = addr.getSubThoroughfare();
            	String road = addr.getThoroughfare();
            	// For number "12" and road "Main St" this gives "12 Main St"; with only one of
            	// them, that one; with neither, null.
            	address.setStreet(number == null ? road : road == null ? number : number + " " + road);
            	address.setSuburb(addr.getLocality());
            	address.setState(addr.getAdminArea());
            	address.setPostcode(addr.getPostalCode());
            	address.setCountry(addr.getCountryName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    	return address;
    }

    @Override
    public void onStart() {
    	super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After the Home button finishes the activity, the item still goes on to the superclass
		// handler.
		switch (item.getItemId()) {
		case android.R.id.home: {
			this.finish();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void getQueryLocation(String queryText) {
		// The result comes back through updateNewLocation; the "DestinationEdit" tag is passed
		// along and not checked there.
		GeocodingTask task = new GeocodingTask(this, getString(R.string.region), "DestinationEdit", this);
		task.execute(new String[] { queryText });
	}

	// callback when someone is done bouncing their input around
	@Override
	public void updateNewLocation(Location addressLocation, String tag) {
		// Assigned before the null check, so a failed lookup also clears any earlier location and
		// Done is refused until a new address resolves.
		this.location = addressLocation;

		if (addressLocation == null) {
			ToastUtil.displayToast(this, getString(R.string.location_not_recognised));
		} else {
			selected.setText(queryText);
			// setQuery with empty text fires onQueryTextChange, which sets queryText to null once
			// the label has been set.
			addressView.setQuery("", false);
			addressView.clearFocus();
		}
	}

	protected void configureSearch(final SearchView searchView) {
		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) this
				.getSystemService(Context.SEARCH_SERVICE);
		// Assumes current activity is the searchable activity

		searchAdapter = new SimpleCursorAdapter(this, R.layout.location_row,
				null, new String[] { "description" }, new int[] { android.R.id.text1 }, 0);

		// The suggestion settings come from this activity's own searchable metadata.
		SearchableInfo info = searchManager.getSearchableInfo(this.getComponentName());
		searchView.setSearchableInfo(info);
		searchView.setIconifiedByDefault(true);
		searchView.setSuggestionsAdapter(searchAdapter);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String newStr) {
				searchView.clearFocus();
				// A typed submit is not a suggestion, so the index is cleared before geocoding.
				selectedPosition = -1;
				queryText = newStr;
				getQueryLocation(newStr);

				return true;
			}

			/**
			 * Called when the query text is changed by the user. To perform an
			 * auto-completion we simply restart the loader with the new query
			 * string. If the user clicks on a suggestion, then this function is
			 * called once when the text changes and then OnSuggestionListener
			 * .onSuggestionClick is called.
			 **/
			@Override
			public boolean onQueryTextChange(String newText) {
				// Get the suggested locations
				boolean change = false;

				// Empty text is turned into null so that "" and null count as the same query;
				// unchanged text returns true and starts no load.
				String newFilter = !TextUtils.isEmpty(newText) ? newText : null;

				if ((queryText == null && newFilter == null)
						|| (queryText != null && queryText.equals(newFilter))) {
					change = true;
				} else {
					queryText = newFilter;
					if (queryText != null) {
						// Restarting loader 0 drops any load in progress, so only results for the
						// latest text reach onLoadFinished; cleared text changes queryText without
						// a load.
						getSupportLoaderManager().restartLoader(0, null,
								DestinationEditActivity.this);
					}
				}

				return change;
			}
		});

		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				return false;
			}

			/**
			 * Sets the query text from the clicked suggestion and geocodes it.
			 * 
			 * @return true iff we "did something"
			 */
			@Override
			public boolean onSuggestionClick(int i) {
				// Reads the description column, the same column the rows display, from the clicked
				// row and geocodes that text; returning true stops SearchView's own suggestion
				// handling.
				selectedPosition = i;
				CursorAdapter c = searchView.getSuggestionsAdapter();
				Cursor mycursor = (Cursor) c.getItem(i);

				int columnIndex = mycursor.getColumnIndexOrThrow("description");
				queryText = mycursor.getString(columnIndex);
				getQueryLocation(queryText);

				return true;
			}
		});
	}

	// LOADER
	// This creates (one of) the loader(s) we use to run the suggestions
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		/*
		 * Takes action based on the ID of the Loader that's being created
		 */
		CursorLoader cLoader = null;
		// The selection is null and the arguments are the current queryText and the region string,
		// so the place provider reads the search from the arguments; an id other than 0 or 1
		// returns null.
		MainApplication app = (MainApplication) getApplication();
		if (id == 0) {
			cLoader = new CursorLoader(DestinationEditActivity.this,
					app.getPlaceProviderSearchUri(), null, null, new String[] {
							queryText, getString(R.string.region) }, null);
		} else if (id == 1) {
			cLoader = new CursorLoader(DestinationEditActivity.this,
					app.getPlaceProviderSearchUri(), null, null, new String[] {
							queryText, getString(R.string.region) }, null);
		}
		return cLoader;
	}

	/**
	 * swapCursor leaves the old cursor open, since the loader owns and closes its cursors.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// need to swap cursor now we have some results
		searchAdapter.swapCursor(c);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Not used anywhere so nothing to be done here.
	}

	@Override
	public void SaveComplete() {
	}

	/**
	 * The image URL and id are set on the in-memory destination that goes into the request.
	 */
	private void saveSmartAddressByImageIdAndDestination(String imageId, Destination destination) {
		destination.setImageUrl(ImageUtil.getImageUrl(this, imageId, SMART_ADDRESS_APP_NAME));
		destination.setImageId(imageId);

		ArrayList<SmartAddress> smartAddresses = new ArrayList<SmartAddress>();
		smartAddresses.add(getSmartAddressFromDestination(destination, imageId));

		// Same rule as the local save: editing sends an update, otherwise a save.
		if (inputDestination != null) {
			smartAddressActions.sendUpdateSmartAddressRequest(smartAddresses);
		} else {
			smartAddressActions.sendSaveSmartAddressRequest(smartAddresses);
		}
	}

	private SmartAddress getSmartAddressFromDestination(Destination destination, String imageId) {
		SmartAddress smartAddress = new SmartAddress();

		Address address = new Address();
		address.setStreet(destination.getAddressStreet());
		address.setSuburb(destination.getAddressSuburb());
		address.setState(destination.getAddressState());
		address.setPostcode(destination.getAddressPostcode());
		address.setCountry(destination.getAddressCountry());

		// The id is set only when the destination already has a smart address id, so a request for
		// a new address carries none.
		if (destination.getSmartAddressID() != null) {
			smartAddress.setId(destination.getSmartAddressID());
		}
		smartAddress.setLabel(destination.getName());
		smartAddress.setAddress(address);
		smartAddress.setLongitude(destination.getLongitude());
		smartAddress.setLatitude(destination.getLatitude());
		smartAddress.setFavorite(destination.isFavourite());
		smartAddress.setImage(imageId);
		// Every smart address gets the same fixed buffer radius of 100.
		smartAddress.setBufferRadius(100);

		return smartAddress;
	}
}
