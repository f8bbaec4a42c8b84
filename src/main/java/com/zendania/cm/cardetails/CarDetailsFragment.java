package com.zendania.cm.cardetails;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.navigation.AbstractNavigationFragment;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.cardetails.GetCarDetailsResponse;
import com.zendania.android.tsh.command.cardetails.GetServiceCentreDetailsResponse;
import com.zendania.android.tsh.command.cardetails.GetServiceDetailsResponse;
import com.zendania.android.tsh.model.cardetails.CarDetails;
import com.zendania.android.tsh.model.cardetails.CarServiceDetails;
import com.zendania.android.tsh.model.cardetails.ServiceCentre;
import com.zendania.android.tsh.service.AbstractServiceResponder;
import com.zendania.android.tsh.service.CarDetailsService;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.cardetails.model.CarDetailsModel;
import com.zendania.cm.cardetails.model.CarServiceDetailsModel;
import com.zendania.cm.cardetails.widgets.OKCancelButtonBar;
import com.zendania.cm.ui.CustomProgressDialog;
import com.zendania.cm.ui.ToastUtil;
import com.zendania.cm.util.PropertyReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 *
 *  Fragment which corresponds to the ACTION for 'CAR DETAILS'.
 *
 */
public class CarDetailsFragment extends AbstractNavigationFragment {
	/** Action bar */
	protected ActionBar actionBar;
	/** View pager */
	protected ViewPager pager;
	/** Tabs adapter */
	private TabsAdapter tabsAdapter = null;
	/** Tab icon selector */
	private Drawable tabSelector;
	/** Car details tab */
	private ActionBar.Tab carTab = null;
	/** Service details tab */
	private ActionBar.Tab serviceTab = null;
	/** OK, Cancel button bar */
	private OKCancelButtonBar btnBar = null;
	/** Progress dialog */
	private ProgressDialog progressDialog = null;
	/** Service responder */
    AbstractServiceResponder serviceResponder = new CarDetailsSrvResponder();
    
	/** Car details UI model */
    CarDetailsModel model = new CarDetailsModel();
    /** Car details UI model for editing */
    CarDetailsModel updatedModel = null;
    /** Current car details UI model */
    CarDetailsModel currModel = model;
    
    /* Active fragment displayed in view pager */
    AbstractCarDetailsTabFragment activeFragment = null;
    /* Previously active fragment displayed in view pager */
    AbstractCarDetailsTabFragment prevActiveFragment = null;
    
    /** Flag to specify 'in edit mode' or not */
    private boolean editModeOn = false;
    /** Flag indicates if car photo updated or not */
    private boolean carPhotoUpdated = false;
    /** Capture car photo listener */
    private View.OnClickListener capturePhotoListener = null;
    
    /** Flag indicating if car details retrieved */
    private boolean carDetailsRetrieved = false;
    /** Flag indicating if car photo stored */
    private boolean carDetailsPhotoStored = false;
    /** Flag indicating if car details stored */
    private boolean carDetailsStored = false;
    /** Flag indicating if car service details retrieved */
    private boolean carServiceDetailsRetrieved = false;
    /** Flag indicating if car service details stored */
    private boolean carServiceDetailsStored = false;
    /** Flag indicating if service centre details retrieved */
    private boolean serviceCentreDetailsRetrieved = false;
    /** Flag indicating if service centre details stored */
    private boolean serviceCentreDetailsStored = false;
    /** Flag indicates if car details are being retrieved or not */
    private boolean retrievingCarDetails = false;
    /** Flag indicating if car details are being stored or not */
    private boolean storingCarDetails  = false;
    /** Flag if not all data was retrieved */
    private boolean dataNotFullyRetrieved = false;
    /** Flag if connectivity error occurred or not */
    private boolean connectivityErrorOccured = false;
    /** Flag indicating if car details feature is editable or not */
    private boolean isCarDetailsEditable = false;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialise();
		setHasOptionsMenu(true);
	}
	
	public void onStart() {
		super.onStart();
		
	    Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
	    t.setScreenName("CarDetails");
	    t.send(new HitBuilders.AppViewBuilder().build());
	}

	private void initialise() {
		PropertyReader reader = new PropertyReader(getActivity());
		Properties properties = reader.getProperties("car_details_editable.properties");
		// Boolean.parseBoolean gives false for a missing key or for any value other than "true"
		// (case ignored).
		isCarDetailsEditable = Boolean.parseBoolean(properties.getProperty("carDetailsEditable"));
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu( menu,  inflater);

	    inflater.inflate(R.menu.car_details, menu);	
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.car_details_fragment, container, false);

		MainApplication application = (MainApplication) getActivity().getApplication();
		application.setFonts(view);

		pager = (ViewPager) view.findViewById(R.id.car_details_pager);
		btnBar = (OKCancelButtonBar)view.findViewById(R.id.cd_ok_cancel_bar);
		
		tabsAdapter = new TabsAdapter(getActivity(), getChildFragmentManager(), pager);
		
		actionBar = getActivity().getActionBar();
		
		tabSelector = getResources().getDrawable(R.drawable.cd_tab_details_selector);
		carTab = actionBar
				.newTab()
				.setIcon(R.drawable.cd_tab_details_selector);

	    Bundle args = new Bundle();
	    args.putBoolean("green", true);
				
		tabsAdapter.addTab(carTab, CarInfoFragment.class, args);
		
		args = new Bundle();
	    args.putBoolean("green", false);
	    
		serviceTab = actionBar
				.newTab()
				.setIcon(R.drawable.cd_tab_service_selector);

		tabsAdapter.addTab(serviceTab, ServiceInfoFragment.class, args);
		
		btnBar.getDoneButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setInEditMode(false, true);
			}
		});
		 
		btnBar.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setInEditMode(false, false);
			}
		});
		
		// Retrieve car details from server
		retrieveCarDetails();
				
		return view;
	}
	
	public void onHiddenChanged(boolean hidden)
	{
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == R.id.car_details_edit_item) {
	    	if (editModeOn) {
	    		Utils.hideKeyboard(getActivity(), getView());
	    	}
	    	setInEditMode(true, false);
	    	
		    Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
		    t.send(new HitBuilders.EventBuilder()
		    	.setCategory("CarDetails")
		    	.setAction("Edit")
		    	.setLabel("CarDetails_Edit")
		    	.build());
	    }
	    
	    return true;
	}
	
	@Override
	public void onPause() {
		if (isVisible()) {
		}
		
		super.onPause();
		
		// References to pages are dropped while paused. onResume takes the active page again from
		// the pager.
		activeFragment = null;
		prevActiveFragment = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (tabsAdapter != null && tabsAdapter.activeFragment != null) {
			activeFragment = (AbstractCarDetailsTabFragment)tabsAdapter.activeFragment;
		}
		
		Utils.hideKeyboard(getActivity(), getView());
		updateCarPhotoArea();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		getActivity();
		
		// The request code must match the one passed to startActivityForResult in the capture
		// listener.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
	    	carPhotoUpdated = true;
	    	// The car page is updated only if it is still the active one.
	    	updateCarPhotoArea();
	    	if (tabsAdapter != null && tabsAdapter.activeFragment instanceof CarInfoFragment) {
	    		((CarInfoFragment)tabsAdapter.activeFragment).populateModel(currModel);
	    	}
		}
	}
	/**
	 * Set edit mode on or off.
	 * @param inEditMode If <code>true</code>, set in edit mode, otherwise, exit edit mode.
	 * @param storeChanges If <code>true</code> exiting edit mode, store changes otherwise, reject changes.
	 */
	public void setInEditMode(boolean inEditMode, boolean storeChanges) {
		// Repeated calls with the current mode do nothing. Without this check, a second "edit"
		// would replace the copy and lose edits already made.
		if (editModeOn != inEditMode) {
			editModeOn = inEditMode;
			
			if (tabsAdapter != null && tabsAdapter.activeFragment != null) {
				((AbstractCarDetailsTabFragment)tabsAdapter.activeFragment).setInEditMode(inEditMode);
			}
			if (prevActiveFragment != null) {
				prevActiveFragment.setInEditMode(inEditMode);
			}
			btnBar.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
			if (!editModeOn) {
				Utils.hideKeyboard(getActivity(), getView());
			}
			
			RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
			if (inEditMode) {
				// Passing 0 as the anchor removes a rule. In edit mode the pager ends above the
				// button bar, so the bar does not cover the page.
				pagerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				pagerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.cd_ok_cancel_bar);
			} else {
				pagerLayoutParams.addRule(RelativeLayout.ABOVE, 0);
				pagerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			
			if (editModeOn) {
				// Entering edit mode works on a copy of model, so Cancel can drop every change by
				// discarding updatedModel. model itself changes only when a store request
				// succeeds.
				updatedModel = new CarDetailsModel(model);
				currModel = updatedModel;
			} else {
				if (storeChanges) {
					// The page being left is copied into updatedModel when pages switch. The page
					// still on screen has not been copied yet, so it is copied here before
					// sending.
					if (tabsAdapter != null && tabsAdapter.activeFragment != null) {
						((AbstractCarDetailsTabFragment)tabsAdapter.activeFragment).populateModel(updatedModel);
					}
					
					// Store car details
					storeChanges();
				} else {
					updatedModel = null;
					currModel = model;
					updatePropertyViewers(true, false);
				}
			}
		}
	}
	
	@Override
	protected void initialiseActionBar() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			actionBar = getActivity().getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	
			// remove existing tabs
			actionBar.removeAllTabs();
			// These are the tabs built in onCreateView. Their listener is the adapter, so
			// selecting them moves the pager.
			actionBar.addTab(carTab);
			actionBar.addTab(serviceTab);
			
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Called when active fragment changed.
	 * @param pos Position of the active fragment
	 * @param activeFragment Active fragment
	 */
	private void activeFragmentChanged(int pos, Fragment activeFragment) {
		// In edit mode, the fields of the page being left are pushed into the editing model first.
		// The pager may destroy that page, and its edits would be lost with it.
		prevActiveFragment = this.activeFragment;
		
		if (updatedModel != null) {
			// Update model
			if (prevActiveFragment != null) {
				prevActiveFragment.populateModel(currModel);
			}
		}
		
		this.activeFragment = (AbstractCarDetailsTabFragment)activeFragment;
		
		this.activeFragment.setInEditMode(editModeOn);
		
		// A page is refilled from currModel only when it reports invalid data. A page kept alive
		// by the pager keeps the values typed into it.
		if (!this.activeFragment.isDataValid()) {
			this.activeFragment.populate(currModel);
		}
		
		if (activeFragment instanceof CarInfoFragment) {
			((CarInfoFragment)activeFragment).setPhotoAreaOnClickListener(getCapturePhotoListener());

			View photoArea = ((CarInfoFragment)activeFragment).photoArea;
			if (photoArea != null) {
				Point p = new Point();
				getActivity().getWindowManager().getDefaultDisplay().getSize(p);
			}

			updateCarPhotoArea();
			if (editModeOn) {
				Utils.hideKeyboard(getActivity(), getView());
			}
		}
	}
	
	private void updateCarPhotoArea() {
		if (carPhotoUpdated) {
			if (tabsAdapter != null && tabsAdapter.activeFragment != null) {
				if (tabsAdapter.activeFragment instanceof CarInfoFragment) {
					((CarInfoFragment)tabsAdapter.activeFragment).newCarPhotoTaken();
					// The flag is cleared only once the car page has shown the new photo. Until
					// then it stays set, so a later resume or page switch can apply it.
					carPhotoUpdated = false;
				}
			}
		}
	}
	
	private View.OnClickListener getCapturePhotoListener() {
		if (capturePhotoListener == null) {
			capturePhotoListener = new View.OnClickListener() {
				
				@Override
				public void onClick(android.view.View v) {
		    		// Every capture writes to the same file in the app's external pictures
		    		// directory, replacing the previous photo.
		    		java.io.File photoFile =  new File(getActivity().getExternalFilesDir(
		    				Environment.DIRECTORY_PICTURES), "car_details_car_photo.png");
						    		
					Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(photoFile));
					// Start the image capture intent to take photo
					startActivityForResult(takePhotoIntent, 100);
				}
			};
		}
		
		return capturePhotoListener;
	}

	/**
     * Retrieve car details from server
     */
    private void retrieveCarDetails() {
    	retrievingCarDetails = true;
    	carDetailsRetrieved = false;
    	carServiceDetailsRetrieved = false;
    	serviceCentreDetailsRetrieved = false;
    	
    	dataNotFullyRetrieved = false;
    	connectivityErrorOccured = false;
    	
    	sendRequest("getCarDetails");
		sendRequest("getCarServiceDetails");
		sendRequest("getPreferredServiceCentreDetails");
    }
    
    /**
     * To be called once car details are retrieved.
     * @param success <code>true</code> if retrieval of car details succeeded.
     */
    private void carDetailsRetrieved(boolean success) {
    	// This runs only once per retrieval, even if more responses arrive after all three flags
    	// are set.
    	if (retrievingCarDetails) {
    		retrievingCarDetails = false;
    		
    		// The fragment may be detached when the last response arrives. The retrieval state is
    		// still cleared, but the UI is not touched.
    		if (getActivity() != null) {
	        	// Close progress dialog
	        	progressDialog.cancel();
	        	progressDialog = null;
	        	
				// Passing true for loadPhotoRemotely starts the photo download once the details
				// are known.
				updatePropertyViewers(true, true);
				
				// Notify user of result
	    		if (connectivityErrorOccured) {
	    			ToastUtil.displayToast(getActivity(), getString(R.string.communication_error));        		
	    		} else if (dataNotFullyRetrieved) {
	    			ToastUtil.displayToast(getActivity(), getString(R.string.cd_not_all_data_retrieved));
	    		}
    		}
    	}
    }

	private void updatePropertyViewers(boolean updatePhotoField, boolean loadPhotoRemotely) {
		if (updatePhotoField) {			
			if (loadPhotoRemotely) {
				// Retrieve photo from server
				if (model.getPhotoURL() != null) {
					progressDialog = new CustomProgressDialog(getActivity());
					progressDialog.setTitle(getString(R.string.wait_msg));
					progressDialog.setMessage(getString(R.string.cd_retrieving_photo));
					progressDialog.show();
					
					new RetreivePhotoTask().execute();
				}
			}
		}		
		// Update fields of active fragment
		if (tabsAdapter != null && tabsAdapter.activeFragment != null) {
			((AbstractCarDetailsTabFragment)tabsAdapter.activeFragment).populate(currModel);
			// The other page is not refreshed here. This flag makes setPrimaryItem invalidate
			// whichever page becomes primary next, so it refills from currModel instead of showing
			// old values.
			tabsAdapter.invalidateNextFragment = true;
		}
	}

	private void storeChanges() {
		// Have car details been updated?
		if (updatedModel != null) {
			if (updatedModel.isServiceDetailsEdited() ||
					updatedModel.isCarDetailsPhotoEdited() ||
					updatedModel.isCarDetailsEdited()) {
		    	storingCarDetails = true;
		    	carDetailsPhotoStored = false;
		    	// When car details are not editable, their flag starts out true. Otherwise the
		    	// completion check would wait for a request that is never sent.
		    	if (isCarDetailsEditable) {
		    		carDetailsStored = false;
		    	} else {
		    		carDetailsStored = true;
		    	}
		    	carServiceDetailsStored = false;
		    	serviceCentreDetailsStored = false;
		    	
		    	progressDialog = new CustomProgressDialog(getActivity());
				progressDialog.setTitle(getString(R.string.wait_msg));
				progressDialog.setMessage(getString(R.string.cd_storing_data));
				progressDialog.show();
		    	
		    	CarDetailsService service = (CarDetailsService)CarDetailsService.getInstance(getActivity());

				// Each store method sets its flag to true at once when there is nothing to send or
				// the service refuses the request. If that covers every part, the check below
				// completes the store without waiting for a response.
				storeCarDetailsPhoto(service);
				if (isCarDetailsEditable) {
					storeCarDetails(service);
				}
		    	storeCarServiceDetails(service);

		    	// Already stored everything
		    	if (carDetailsPhotoStored &&
		    			carDetailsStored &&
		    			carServiceDetailsStored &&
		    			serviceCentreDetailsStored) {
		    		
		    		// Completion may be reached from here and from the responder. The
		    		// storingCarDetails guard inside makes any later call do nothing.
		    		carDetailsAndServiceDetailsStored();
		    	}
		    }
		}
	}

	private void storeCarDetailsPhoto(CarDetailsService service) {
		if (updatedModel.isCarDetailsPhotoEdited()) {
			service.updateCarPhoto(serviceResponder.getReceiver(), updatedModel.getPhotoStr());
		} else {
			carDetailsPhotoStored = true;
		}
	}

	private void storeCarDetails(CarDetailsService service) {
		if (updatedModel.isCarDetailsEdited()) {
			// Update the cars details
			if (!service.updateCarDetails(serviceResponder.getReceiver(), 
					updatedModel.getMake(),
					updatedModel.getModel(),
					updatedModel.getRegistration(),
					updatedModel.getYear(),
					updatedModel.getVIN(),
					updatedModel.getType())) {
				// Request could not be processed
				carDetailsStored = true;
			}
		} else { // Car details not edited
			// Therefore nothing to store
			carDetailsStored = true;
		}
	}

	private void storeCarServiceDetails(CarDetailsService service) {
		if (updatedModel.isServiceDetailsEdited()) {
			// Update the service details
			CarServiceDetailsModel srvModel = updatedModel.getServiceDetails();
			// If service date is null or empty, set to 1900-01-01
			String srvDate = srvModel.getServiceDate();
	    	// Blank fields are replaced inside updatedModel itself. On success these defaults are
	    	// copied into model, so a blank distance is shown as "0" afterwards.
	    	if (srvDate == null || srvDate.trim().length() == 0) {
	    		srvModel.setServiceDate("1900-01-01");
	    	}
			// If last reported is null or empty, set to zero
	    	String lastRep = srvModel.getLastReported();
			if (lastRep == null || lastRep.trim().length() == 0) {
				srvModel.setLastReported("0");
			}
			// If service km is null or empty, set to zero
			String srvKms = srvModel.getServiceKms();
			if (srvKms == null || srvKms.trim().length() == 0) {
				srvModel.setServiceKms("0");
			}
			
			// One edited flag covers two requests, and each has its own completion flag. Both must
			// finish before the store completes.
			if (!service.updateCarServiceDetails(serviceResponder.getReceiver(), 
					srvModel.getLastReported(),
					srvModel.getServiceDate(),
					srvModel.getServiceKms())) {
				// Request can not be processed
				carServiceDetailsStored = true;
			}
			if (!service.updateServiceCentreDetails(serviceResponder.getReceiver(), 
					srvModel.getCentreName(),
					srvModel.getCentreInfo(),
					srvModel.getAddresses(),
					srvModel.getPhones())) {
				// Request can not be processed
				serviceCentreDetailsStored = true;
			}
		} else { // Service details not edited
			// Therefore nothing to store
			carServiceDetailsStored = true;
			serviceCentreDetailsStored = true;
		}
	}
	
	private void carDetailsAndServiceDetailsStored() {
		// Runs once per store. currModel goes back to model, so edits whose requests failed
		// disappear from the view, and only values copied in by the *Stored callbacks remain.
		if (storingCarDetails) {
			storingCarDetails = false;
			// Leave edit state and show the stored model again.
			currModel = model;
			
			updatedModel = null;
			
			updatePropertyViewers(true, false);
			
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}
	
	/**
	 * To be called once the car photo is stored.
	 * @param success <code>true</code> if storing of car photo succeeded.
	 */
	private void carPhotoStored(boolean success) {
		// On failure model keeps its old photo, but the part still counts as finished so
		// completion is not held up.
		if (success) {
			// Storing car photo succeeded
			model.setPhoto(updatedModel.getPhoto());
		}
		carDetailsPhotoStored = true;
	}

	/**
	 * To be called once car details are stored.
	 * @param success <code>true</code> if storing of car details succeeded.
	 */
	private void carDetailsStored(boolean success) {
		if (success) {
			// Storing car details succeeded
			model.setMake(updatedModel.getMake());
			model.setModel(updatedModel.getModel());
			model.setRegistration(updatedModel.getRegistration());
			model.setYear(updatedModel.getYear());
			model.setType(updatedModel.getType());
			model.setVIN(updatedModel.getVIN());
		}
		carDetailsStored = true;
	}

	/**
	 * To be called once car service centre details are stored.
	 * @param success <code>true</code> if storing of car service centre details succeeded.
	 */
	private void serviceCentreDetailsStored(boolean success) {
		if (success) {
			// Storing car service centre details succeeded
			model.getServiceDetails().setCentreName(updatedModel.getServiceDetails().getCentreName());
			model.getServiceDetails().setCentreInfo(updatedModel.getServiceDetails().getCentreInfo());
			model.getServiceDetails().setAddresses(updatedModel.getServiceDetails().getAddresses());
			model.getServiceDetails().setPhones(updatedModel.getServiceDetails().getPhones());
		}
		serviceCentreDetailsStored = true;
    	// Close progress dialog when no store is pending
		if (progressDialog != null && !storingCarDetails) {
	    	progressDialog.cancel();
	    	progressDialog = null;
		}
	}
	
	/**
	 * To be called once car service details are stored.
	 * @param success <code>true</code> if storing of car service details succeeded.
	 */
	private void carServiceDetailsStored(boolean success) {
		if (success) {
			// Storing car service details succeeded
			model.getServiceDetails().setServiceDate(updatedModel.getServiceDetails().getServiceDate());
			model.getServiceDetails().setServiceKms(updatedModel.getServiceDetails().getServiceKms());
			model.getServiceDetails().setLastReported(updatedModel.getServiceDetails().getLastReported());
		}
		carServiceDetailsStored = true;
	}

	/*
	 * Send the server an async request
	 */
	private boolean sendRequest(String reqName){
		boolean success = true;
		
		// If progress dialog not created or not showing
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new CustomProgressDialog(getActivity());
		}
		progressDialog.setTitle(getString(R.string.wait_msg));
		progressDialog.setMessage(getString(R.string.ec_retrieving_data));
		progressDialog.show();
		
		try{
			CarDetailsService carDetailsService = (CarDetailsService)CarDetailsService.getInstance(getActivity());
			carDetailsService.sendRequest(reqName, serviceResponder.getReceiver());
		} catch(Throwable thr){
			thr.printStackTrace();
			
			progressDialog.cancel();
			progressDialog = null;
			success = false;
		}
		
		return success;
	}
	
	/**
	 * AsyncTask used to retrieve photo from server.
	 *
	 */
	class RetreivePhotoTask extends AsyncTask<Void, Void, Void> {
		private Exception exception;

	     protected Void doInBackground(Void... params) {
	         try {
	        	 // This runs off the UI thread. The photo is saved into the same directory the
	        	 // camera writes to.
	        	 model.downloadPhoto(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
	         } catch (Exception e) {
	             this.exception = e;
	         }
			return null;
	     }

	     /**
	      * This runs on the UI thread. If the car page is not showing, the next page to become
	      * primary is refilled so it picks up the photo.
	      */
	     protected void onPostExecute(Void result){
	    	 progressDialog.cancel();
	    	 progressDialog = null;
				if (model.getPhoto() != null) {
					if (tabsAdapter != null && tabsAdapter.activeFragment != null) {
						if (tabsAdapter.activeFragment instanceof CarInfoFragment) {
							((CarInfoFragment)tabsAdapter.activeFragment).updatePhotoArea(model);
						} else {
							tabsAdapter.invalidateNextFragment = true;
						}
					}
				}
	     }
	 }
	
	
	/**
     * Adapter connecting the action bar tabs with the pages of the
     * ViewPager. Selecting a tab switches the page and switching the
     * page selects the matching tab.
     */
    public class TabsAdapter extends FragmentStatePagerAdapter
            implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
        private final Context context;
        private final ViewPager viewPager;
        private final ArrayList<TabInfo> tabInfoList = new ArrayList<TabInfo>();
        private Fragment activeFragment = null;
        private boolean invalidateNextFragment = false;
				
        final class TabInfo {
            private final Class<?> clss;
            private final Bundle args;
            
            TabInfo(Class<?> clss, Bundle args) {
                this.clss = clss;
                this.args = args;
            }
        }
        
        public TabsAdapter(Activity activity, FragmentManager fragmentMgr, ViewPager pager) {
            super(fragmentMgr);
            context = activity;
            viewPager = pager;
            // The adapter registers itself on the pager, so building it is enough to connect pages
            // and page events.
            viewPager.setAdapter(this);
            viewPager.setOnPageChangeListener(this);
        }

        public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            // The tag ties the tab to its page. onTabSelected finds the page index by comparing
            // tags by identity.
            tab.setTag(info);
            tab.setTabListener(this);
            // Tabs and pages share one order: index 0 is the car page and index 1 is the service
            // page, as the analytics events assume.
            tabInfoList.add(info);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tabInfoList.size();
        }

        @Override
        public Fragment getItem(int position) {
        	TabInfo info = tabInfoList.get(position);
            // A new page instance is created each time. The state adapter may destroy and rebuild
            // pages, so edits are kept in the model, not in the pages.
            return Fragment.instantiate(context, info.clss.getName(), info.args);
        }

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// The pager calls this often with the same page. Only an actual change is acted on.
			if (activeFragment != object) {
				activeFragment = (Fragment)object;
				// The flag is used up by the first page change after it is set.
				if (invalidateNextFragment) {
					((AbstractCarDetailsTabFragment)activeFragment).invalidateData();
					invalidateNextFragment = false;
				}
				activeFragmentChanged(position, activeFragment);
			}
			
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The reference is cleared so that nothing calls into a page that has been removed.
			if (activeFragment == object) {
				activeFragment = null;
			}
			
			super.destroyItem(container, position, object);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
            // Keeps the selected tab in step when the user swipes between pages.
            actionBar.setSelectedNavigationItem(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		

	    @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            Object tag = tab.getTag();
            for (int i=0; i<tabInfoList.size(); i++) {
                if (tabInfoList.get(i) == tag) {
                    // Show the page belonging to the selected tab
                	viewPager.setCurrentItem(i);
                    // if tab 1 is active then fire an Analytics Event
                    if (i == 0){
                        Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                        t.send(new HitBuilders.EventBuilder()
                            .setCategory("CarDetails")
                            .setAction("CarDetails")
                            .setLabel("CarDetails_CarDetails")
                            .build());
                    }
                    // if tab 2 is active then fire an Analytics Event
                    if (i == 1) {
                    	Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                        t.send(new HitBuilders.EventBuilder()
                            .setCategory("CarDetails")
                            .setAction("ServiceDetails")
                            .setLabel("CarDetails_ServiceDetails")
                            .build());
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
    }
    
	
	/* Car details service responder */
	class CarDetailsSrvResponder extends AbstractServiceResponder{

		@Override
		public void processResult(int cmd, CommandResponse response) {
			// Only results with cmd 0 are handled. Any other cmd value leaves all flags unchanged.
			if(cmd == 0){
				if (response.getName().equals("getCarDetails")) {
					CarDetails carDetails = ((GetCarDetailsResponse)response).getCarDetails();
					model.populate(carDetails);
					carDetailsRetrieved = true;
				} else if (response.getName().equals("getCarServiceDetails")) {
					CarServiceDetails srvDetails = ((GetServiceDetailsResponse)response).getServiceDetails();
					model.populate(srvDetails, null);
					carServiceDetailsRetrieved = true;
				} else if (response.getName().equals("getPreferredServiceCentreDetails")) {
					ServiceCentre srvCentre = ((GetServiceCentreDetailsResponse)response).getServiceCentre();
					model.populate(null, srvCentre);
					serviceCentreDetailsRetrieved = true;
				} else if (response.getName().equals("updateCarServiceDetails")) {
					carServiceDetailsStored(true);
				} else if (response.getName().equals("updatePreferredServiceCentreDetails")) {
					serviceCentreDetailsStored(true);
				} else if (response.getName().equals("uploadCarImage")) {
					carPhotoStored(true);
				} else if (response.getName().equals("updateCarDetails")) {
					carDetailsStored(true);
				}

				if (retrievingCarDetails) {
					// If all data was retrieved
					if (carDetailsRetrieved &&
							carServiceDetailsRetrieved &&
							serviceCentreDetailsRetrieved) {
						// Notify that service details retrieved
						carDetailsRetrieved(true);
					}
				}
				
				// Are we storing car details and its info.
				if (carServiceDetailsStored &&
						serviceCentreDetailsStored &&
			    		carDetailsPhotoStored &&
			    		carDetailsStored) {
			    		
					carDetailsAndServiceDetailsStored();
				}
			}
		}

		@Override
		public void processError(int cmd, String cmdName) {
			if (retrievingCarDetails) {
				// For cmd 2 neither error flag is set, so the user is not told. The request still
				// counts as finished below.
				if (cmd != 2) {
					if (cmd == 100) {
						// Connection error
						connectivityErrorOccured = true;
					} else {
						dataNotFullyRetrieved = true;
					}
				}
				
				// Error occurred, set as retrieved
				if ("getCarDetails".equals(cmdName)) {
					carDetailsRetrieved = true;
				} else if ("getCarServiceDetails".equals(cmdName)) {
					carServiceDetailsRetrieved = true;
				} else if ("getPreferredServiceCentreDetails".equals(cmdName)) {
					serviceCentreDetailsRetrieved = true;
				}

				if (retrievingCarDetails) {
					// If all data was retrieved
					if (carDetailsRetrieved &&
							carServiceDetailsRetrieved &&
							serviceCentreDetailsRetrieved) {
						// Notify that data retrieved
						carDetailsRetrieved(false);
					}
				}
	    	} else if (storingCarDetails) {
	    		// Notify user if error occurred
	    		if (cmd == 100) {
	    			// The failed part is marked as stored below, and the store completes once the
	    			// other requests finish.
	    			ToastUtil.displayToast(getActivity(), getString(R.string.communication_error));
	    		}
	    		// Error occurred, set as stored
	    		if ("uploadCarImage".equals(cmdName)) {
	    			carPhotoStored(false);
	    		} else if ("updateCarDetails".equals(cmdName)) {
	    			carDetailsStored(false);
	    		} else if ("updateCarServiceDetails".equals(cmdName)) {
	    			carServiceDetailsStored(false);
	    		} else if ("updatePreferredServiceCentreDetails".equals(cmdName)) {
	    			serviceCentreDetailsStored(false);
	    		}
	    		
	    		// Are we storing car details and its info.
	    		if (carServiceDetailsStored &&
	    				serviceCentreDetailsStored &&
				    		carDetailsPhotoStored &&
				    		carDetailsStored) {
				    		
	    			carDetailsAndServiceDetailsStored();
	    		}
	    	}
		}
		
	}
}
