/*
 * Builds the home screen: a row of favourite shortcut buttons and a canvas-drawn "spoke" image
 * with up to three destination spokes around a current-location circle, each tinted by congestion
 * and labelled with name and estimated time. In onStart it binds to HereToThereService and
 * registers one lazily built listener; each traffic update is written into DestinationProvider and
 * the spokes are redrawn. onStop and hiding only remove the listener, and onDestroy unbinds.
 * Touches on the spoke image are matched against rectangles recorded while drawing. With smart
 * addresses enabled, it loads destinations from the backend, or uploads the local ones one at a
 * time through a chain of receiver callbacks when the backend has none.
 */
package com.zendania.cm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.navigation.NavigationSelectionItem;
import com.zendania.android.traffic.model.TrafficUpdate;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.image.UploadImageResponse;
import com.zendania.android.tsh.command.smartaddress.GetSmartAddressesResponse;
import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.Member;
import com.zendania.android.tsh.model.smartaddress.SmartAddress;
import com.zendania.android.tsh.service.MemberService;
import com.zendania.android.tsh.service.SessionService;
import com.zendania.cm.configuration.SettingsService;
import com.zendania.cm.heretothere.Destination;
import com.zendania.cm.heretothere.DestinationEditActivity;
import com.zendania.cm.heretothere.DestinationProvider;
import com.zendania.cm.heretothere.DestinationViewActivity;
import com.zendania.cm.heretothere.HereToThereService;
import com.zendania.cm.heretothere.SaveImageListener;
import com.zendania.cm.heretothere.SmartAddressActions;
import com.zendania.cm.heretothere.TrafficResultListener;
import com.zendania.cm.heretothere.TrafficUtil;
import com.zendania.cm.login.ChangePasswordActivity;
import com.zendania.cm.util.ImageUtil;
import com.zendania.cm.util.PropertyReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Acts as touch listener for the spoke image; the SaveImageListener callback passed to ImageUtil
 * downloads does nothing.
 */
public class MainFragment extends Fragment implements View.OnTouchListener, SaveImageListener{
	private final static String LOG_TAG = "com.zendania.cm.MainFragment";

	public static final String SMART_ADDRESS_APP_NAME = "smartaddress";

	/**
	 * Shows the bitmap built by configureHereToThere and sends touches to onTouch.
	 */
	private ImageView spokeView;

	private ServiceConnection trafficServiceConnection;

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected, so it is non-null only while
	 * the bound service is reachable.
	 */
	private HereToThereService trafficService;
	/**
	 * Built once by getTrafficListener and reused, so the instance removed from the service is the
	 * same one that was added; cleared in onDestroy.
	 */
	private TrafficResultListener trafficListener;
	/**
	 * One rectangle per drawn spoke, in drawing order, so index i lines up with favourite
	 * destination i; rebuilt on every redraw.
	 */
	private List<Rect> imagePositionList;
	/**
	 * Hit area of the centre circle; assigned on each redraw, and null before the first one.
	 */
	private Rect currentLocationRect;
	/**
	 * Read once in initialise; decides between an email chooser and the feedback web page.
	 */
	private boolean sendFeedbackViaEmail;
	private MainActivity parent;
	private Typeface typeface = Typeface.DEFAULT;
	
	private SmartAddressActions smartAddressActions;
	/**
	 * The destination whose image is being uploaded in the default-destination upload chain; the
	 * UploadImage result saves it.
	 */
	private Destination newDestination;
	/**
	 * Index into DestinationProvider.getDestinations() of the destination currently in the upload
	 * chain.
	 */
	private int destinationUploadIndex;
	
	/**
	 * Root view kept from onCreateView so the asynchronous callbacks can redraw without a view
	 * argument.
	 */
	private View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialise();
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
		//call the background here.
		if (GlobalSetting.hasSmartAddress(getActivity()))
			initSmartAddressActions();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.main_fragment, container, false);
		spokeView = (ImageView) view.findViewById(R.id.spoke_image);
		parent = (MainActivity) getActivity();
		MainApplication application = (MainApplication)getActivity().getApplication();
		application.setFonts(view);
		typeface = application.getApplicationFont();

		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		this.connectToTrafficService();

		this.configureFavourites(this.view, this.parent);
		this.configureHereToThere(this.view);
	}

	@Override
	public void onStop() {
		this.disconnectFromTrafficService();
		super.onStop();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_fragment, menu);
		MemberService memberService = MemberService.getInstance(parent);
		Member member = memberService.getMember();
		if (member.getLevel().equals("1")){
			menu.removeItem(R.id.device_settings_menu);
		}
	}
	
	/**
	 * The Handler is created on the calling thread, the main thread here, so results arrive on the
	 * UI thread. Bundles carrying "command_response" go to processSmartAddressResult; any other
	 * result only triggers a redraw from local data.
	 */
	private void initSmartAddressActions() {
		ResultReceiver receiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				if (resultData != null && resultData.containsKey("command_response")) {
					processSmartAddressResult(resultCode, (CommandResponse) resultData.getSerializable("command_response"));
				} else {
					processSmartAddressError(resultCode, null);
				}
			}
		};
		
		smartAddressActions = new SmartAddressActions(getActivity(), receiver);
		smartAddressActions.sendGetSmartAddressRequest();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();

		if (itemId == R.id.about_menu) {
			Intent intent = new Intent(this.getActivity(), ((MainApplication)getActivity().getApplication()).getAboutActivityClass());
			this.startActivity(intent);
		} else if (itemId == R.id.favourites_menu) {
			Intent intent = new Intent(this.getActivity(), MainSettingsActivity.class);
			this.startActivity(intent);
		} else if (itemId == R.id.logout_menu) {
			Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
			t.send(new HitBuilders.EventBuilder().setCategory("Member").setAction("LogOut").setLabel("LogOut").build());
			SessionService service = SessionService.getInstance(getActivity());
			service.logout(((MainActivity)getActivity()).getReceiver());
		} else if (itemId == R.id.password_menu) {
			Intent intent = new Intent(this.getActivity(), ChangePasswordActivity.class);
			this.startActivity(intent);
		} else if (itemId == R.id.device_settings_menu) {
			((MainActivity)getActivity()).startDeviceSettingsActivity(true);
		} else if (itemId == R.id.member_menu) {
			SessionService service = SessionService.getInstance(getActivity());
			service.getAccountDetails(((MainActivity)getActivity()).getReceiver());
		} else if (itemId == R.id.feedback_menu) {
			Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
			t.send(new HitBuilders.EventBuilder().setCategory("Member").setAction("Feedback").setLabel("Send Feedback").build());
			if (this.sendFeedbackViaEmail){
				this.sendFeedbackEmail();
			} else {
			    // The web form is the fallback whenever sendViaEmail is not "true".
			    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.feedback_link)));
			    startActivity(browserIntent);
			}
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * The "email" property is split on commas with no trimming, so a value holding two
	 * comma-separated entries gives a two-element recipient array, and any space after a comma
	 * stays in the second entry. The body lists membership id, member level and app version. A
	 * missing email app shows a toast instead of crashing.
	 */
	private void sendFeedbackEmail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		String[] email = getFeedbackEmailsToSendTo().split(",");
		i.putExtra(Intent.EXTRA_EMAIL  , email);
		i.putExtra(Intent.EXTRA_SUBJECT, parent.getResources().getString(R.string.feedback_email_subject));
		MemberService memberService = MemberService.getInstance(parent);
		Member member = memberService.getMember();
		i.putExtra(Intent.EXTRA_TEXT,
				parent.getResources().getString(R.string.member_number_label) + " " + member.getMembershipId() +  "\n" +
				parent.getResources().getString(R.string.member_level_label) + " " + member.getLevel() +  "\n" +
				parent.getResources().getString(R.string.app_version_label) + " " + getApplicationVersion() + "\n\n" +
				parent.getResources().getString(R.string.feedback_email_body)
				+ " ");
				try {
			startActivity(Intent.createChooser(i, getString(R.string.send_email)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(parent,parent.getResources().getString(R.string.no_email_client_warning), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads versionName of this package from the PackageManager; if the package lookup throws
	 * NameNotFoundException, a fixed fallback text is returned.
	 */
	public String getApplicationVersion() {
	    PackageInfo info;
	    try {
	        info = parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
			return "version not known";
	    }
	    return info.versionName;
	}	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Results are dropped once the activity is gone or finishing, because processUpdate redraws
	 * using getActivity(). Result code 0 carries the update under "service_update". Other codes
	 * pass a null update, which processUpdate turns into time 0 and congestion -1.
	 */
	private TrafficResultListener getTrafficListener() {
		if (this.trafficListener == null) {
			this.trafficListener = new TrafficResultListener(new Handler()) {
				@Override protected void onReceiveResult(int resultCode, Bundle resultData) {
					if ((getActivity() != null) && (!getActivity().isFinishing())){
						if(resultData != null){
							int id = resultData.getInt("id");
							TrafficUpdate update = null;

							if(resultCode == 0){
								update = (TrafficUpdate) resultData.getSerializable("service_update");
							}

							processUpdate(id, update);
						} 
					}
				}
			};
		}

		return this.trafficListener;
	}

	/**
	 * establish a connection with the Here To There service
	 */
	private void connectToTrafficService() {
		// Three cases: already connected, so only re-add the listener (after onStop or being shown
		// again); connection created but not yet connected, so do nothing because
		// onServiceConnected adds it; neither, so create the connection and bind.
		if(this.trafficService != null){
			this.trafficService.addListener(this.getTrafficListener());
		} else if (this.trafficServiceConnection == null) {
			// connect to service responsible for traffic data
			trafficServiceConnection = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {
					// Clearing the reference stops listener calls on the lost service; the existing
					// binding is kept and reconnects when the service comes back.
					trafficService = null;
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder binderService) {
					// The cast only holds for the in-process binder that HereToThereService
					// returns.
					HereToThereService.ServiceBinder binder = (HereToThereService.ServiceBinder) binderService;
					trafficService = binder.getServiceInstance();

					if(trafficService != null){
						trafficService.addListener(getTrafficListener());
					}
				}
			};

			Intent intent = new Intent(getActivity(), HereToThereService.class);
			// BIND_AUTO_CREATE starts the service if needed; the binding lasts until unbindService
			// in onDestroy.
			getActivity().bindService(intent, this.trafficServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Boolean.parseBoolean yields false for a missing property or any text other than "true" (any
	 * case), so email is used only when explicitly enabled.
	 */
	private void initialise() {
		PropertyReader propertyReader = new PropertyReader(getActivity());
		Properties properties = propertyReader.getProperties("feedback.properties");
		this.sendFeedbackViaEmail = Boolean.parseBoolean(properties.getProperty("sendViaEmail"));
	}

	/**
	 * Reads the properties file again on each feedback email, so the recipient list is not cached.
	 */
	private String getFeedbackEmailsToSendTo(){
		PropertyReader propertyReader = new PropertyReader(getActivity());
		Properties properties = propertyReader.getProperties("feedback.properties");
		return properties.getProperty("email");
	}

	/**
	 * When the service is not connected there is nothing to remove; the listener object is kept
	 * for the next connect.
	 */
	private void disconnectFromTrafficService() {
		if(trafficService != null){
			trafficService.removeListener(trafficListener);
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unbindService(this.trafficServiceConnection);
		this.disconnectFromTrafficService();
		this.trafficListener = null;
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(hidden) {
			this.disconnectFromTrafficService();
		} else {
			this.connectToTrafficService();
		}
	}

	/**
	 * A null update stores time 0 and congestion -1, which is then drawn as that destination's
	 * time and congestion colour. After storing, the whole spoke image is redrawn from the
	 * provider.
	 */
	private void processUpdate(int id, TrafficUpdate update) {
		Destination upDestination = findDestination(id);
		if(upDestination != null){
			int estimatedTime = 0;
			int congestion = -1;
			if (update != null){
				estimatedTime = update.getEstimatedTime();
				congestion = update.getCongestionValue();
			}
			upDestination.setEstimatedTime(estimatedTime);
			upDestination.setCongestion(congestion);
			DestinationProvider.getInstance(getActivity()).updateDestination(upDestination, false);
			
			configureHereToThere(this.view);
		}
	}	

	/**
	 * Linear search of all stored destinations; returns the first with a matching id, or null, so
	 * updates for removed destinations are ignored.
	 */
	private Destination findDestination(int id) {
		Destination found = null;

		DestinationProvider destinationProvider = DestinationProvider.getInstance(getActivity());
		List<Destination> destinations = destinationProvider.getDestinations();

		for (Destination d: destinations) {
			if(d.getId() == id){
				found = d;
				break;
			}
		}

		return found;
	}


	/**
	 * Fixed favourites come first, then user favourites; slot i shows position list entry i. count
	 * advances even when an id has no navigation item, so that slot keeps its layout defaults. The
	 * second loop turns the rest of the slots, up to getMaxFavourites, into "add" buttons.
	 * Example: two fixed, one user favourite and a maximum of 6 fill buttons 0–2 with shortcuts
	 * and 3–5 with add buttons.
	 */
	private void configureFavourites(View view, MainActivity parent) {
		Button b1 = (Button) view.findViewById(R.id.btn_1);
		Button b2 = (Button) view.findViewById(R.id.btn_2);
		Button b3 = (Button) view.findViewById(R.id.btn_3);
		Button b4 = (Button) view.findViewById(R.id.btn_4);
		Button b5 = (Button) view.findViewById(R.id.btn_5);
		Button b6 = (Button) view.findViewById(R.id.btn_6);

		Button[] favourites = {b1,b2,b3,b4,b5,b6};

		SettingsService settings = SettingsService.getInstance(parent);

		List<Integer> favouritePositions = new ArrayList<Integer>();
		favouritePositions.addAll(settings.getFixedFavourites());
		favouritePositions.addAll(settings.getFavourites());
		
		MainApplication application = (MainApplication) parent.getApplication();

		final SparseArray<NavigationSelectionItem> selectableItems = application.getNavigationItemProvider(parent).getSelectableNavigationItemsNoMatterEnable();

		int count = 0;
		while(count < favouritePositions.size()){
			// Final so the click listener captures this slot's navigation id.
			final int itemId = favouritePositions.get(count);
			NavigationSelectionItem item = selectableItems.get(itemId);

			if(item != null){
				// Failures on one button, such as a position beyond the sixth button, are logged,
				// and the loop moves on to the next slot.
				try{
					Button b = favourites[count];
					b.setText(item.getLabel());
	

					Drawable img = getResources().getDrawable(item.getLargeIcon());
					// A badge image replaces the plain icon only when the item supports
					// notifications and has a positive count.
					if (item.isCanHaveNotification() && item.getCount() > 0){
						img = createFavouritesImage(item.getLargeIcon(), item.getCount());
					}

					b.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
					b.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
							t.send(new HitBuilders.EventBuilder().setCategory("HomeScreen").setAction("Favourite_Icons").setLabel("HomeScreen_Favourite_Icons").build());
							parent.selectItem(itemId);
						}

					});
				} catch (Exception e){
					Log.e(LOG_TAG, "Unable to create Favourite ");
				}
			}
			count++;
		} 


		while(count < settings.getMaxFavourites()){
			Button b = favourites[count];

			b.setText(getString(R.string.add_favourite_title));
			Drawable img = getResources().getDrawable(R.drawable.add_favourite_icon);

			b.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			b.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
					t.send(new HitBuilders.EventBuilder().setCategory("HomeScreen").setAction("Favourite_Add").setLabel("HomeScreen_Favourite_Add").build());
					Intent intent = new Intent(parent, MainSettingsActivity.class);
					startActivity(intent);
				}

			});

			count++;
		} 
	}

	/**
	 * The badge background is decoded mutable so a Canvas can draw the number on it. The output is
	 * the icon plus half a badge width, with the badge centred on the icon's right edge. Example:
	 * a 96 px icon and a 40 px badge give a 116 px bitmap with the badge at x = 76.
	 */
	private BitmapDrawable createFavouritesImage(int drawableIconId, int drawableOverlayId) {
		BitmapFactory.Options myOptions = new BitmapFactory.Options();
		myOptions.inMutable = true;

		Bitmap icon = BitmapFactory.decodeResource(getActivity().getBaseContext().getResources(), R.drawable.notification_image_bground, myOptions);
		Bitmap total = BitmapFactory.decodeResource(getActivity().getBaseContext().getResources(), drawableIconId, myOptions);

		Canvas tempCanvas = new Canvas(icon);
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.h2t_spoke_text));
		// Text size is 14 scaled by screen density, so the number keeps the same physical size on
		// every display.
		paint.setTextSize(14 * getActivity().getBaseContext().getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		// The y value is the text baseline, three quarters down the badge, with the number centred
		// horizontally.
		tempCanvas.drawText(Integer.toString(drawableOverlayId), icon.getWidth()/2, icon.getHeight() * 3 /4, paint);

		Bitmap bmOverlay = Bitmap.createBitmap(total.getWidth() + icon.getWidth()/2, total.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(total, 0, 0, null);
		canvas.drawBitmap(icon,  (total.getWidth() - icon.getWidth()/2), 0, null);

		return new BitmapDrawable(getActivity().getBaseContext().getResources(), bmOverlay);
	}	

	/**
	 * Draws a new bitmap on every call: width is the spoke length plus two circle widths, height
	 * is the spoke length plus one circle height. Every spoke starts at the circle centre on the
	 * left edge, halfway down.
	 */
	private void configureHereToThere(View view) {
		imagePositionList = new ArrayList<Rect>();
		
		int textOffset = (int) getResources().getDimension(R.dimen.htt_text_offset);
		int touchMargin = (int) getResources().getDimension(R.dimen.htt_touch_margin);

		Bitmap line = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.long_spoke);
		Bitmap flagIcon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.htt_current_location_circle);
		Bitmap spokesImage = Bitmap.createBitmap(line.getWidth() + (flagIcon.getWidth() * 2), line.getWidth() + flagIcon.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.htt_add_button);
		Canvas canvas = new Canvas(spokesImage);
		int centreX = flagIcon.getWidth()/2;
		int centreY = spokesImage.getHeight() / 2;

		int startX = 0;
		int startY = 0;
		int rotation = 0;
		Paint.Align textAlign = Paint.Align.CENTER;

		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.h2t_spoke_text));
		paint.setTypeface(typeface);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
		paint.setShadowLayer(0.5f , 0f , 0f , Color.WHITE);
		
		Paint linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL);

		List<Destination> destinations = DestinationProvider.getInstance(getActivity()).getFavouriteDestinations();
		int drawCounter = destinations.size();
		
		int inUse = DestinationProvider.getInstance(getActivity()).getDestinations().size();
		int max = 6;
		// Six is the cap on stored destinations; "free" counts unused slots, and each add spoke
		// uses one.
		int  free = max - inUse;
	
		// fill up to three spokes with add buttons while destination slots are free
		while(drawCounter < 3 && free > 0) {
			drawCounter ++;
			free--;
		}
		 
		// Indices past the favourites list leave dest null and draw an add button labelled with
		// the add text and no time.
		for(int h2tCount= 0; h2tCount < drawCounter; h2tCount++) {
			Destination dest = null;
			
			if(destinations.size() > h2tCount){
				dest = destinations.get(h2tCount);
			}
			
			// Spokes point up-right (-30°), right (0°) and down-right (30°). All icons share
			// startX, one icon width in from the spoke tip, and differ only in startY.
			switch(h2tCount) {
			case 0:
				rotation = -30;
				startX= line.getWidth() + (centreX) - icon.getWidth();
				startY= (centreY) - (icon.getHeight() * 2 ) - icon.getHeight() / 4;
				textAlign = Paint.Align.LEFT;
				break;
			case 1:
				rotation = 0;
				startX= line.getWidth() + (centreX) - icon.getWidth();
				startY= (centreY) - icon.getHeight() / 2 + line.getHeight()/2;
				textAlign = Paint.Align.LEFT;
				break;
			case 2:
				rotation = 30;
				startX= line.getWidth() + (centreX) - icon.getWidth();
				startY= (centreY) + icon.getHeight() * 2 - icon.getHeight() / 2;
				textAlign = Paint.Align.LEFT;
				break;
			}

			String label = getActivity().getString(R.string.destination_add);
			String time = "";
			Bitmap iconBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.htt_add_button);
			
			if(dest != null){

				// Smart address images are looked up by image id at the add-button size, and the
				// add button stays if none is found. Otherwise the icon is a drawable looked up by
				// the name stored in the destination.
				if(GlobalSetting.hasSmartAddress(getActivity())) {
					Bitmap smartBitmap = ImageUtil.getImageBitmapByImageIdAndSize(dest.getImageId(), iconBitmap.getWidth(), iconBitmap.getHeight());
					
					if(smartBitmap != null) {
						iconBitmap = smartBitmap;
					}
				}
				else {
					int id = this.getActivity().getResources().getIdentifier(dest.getIconRes(), "drawable", this.getActivity().getPackageName());	
					iconBitmap = BitmapFactory.decodeResource(getActivity().getResources(), id);
				}
				
				label = dest.getName();
				time = TrafficUtil.formatTimeValue(dest.getEstimatedTime());
			}

			paint.setTextAlign(textAlign);
			paint.setColor(getResources().getColor(R.color.h2t_spoke_text));
			// The spoke bitmap's colours are multiplied by the congestion colour; add spokes use
			// the invalid-congestion colour.
			ColorFilter colorFilter = new LightingColorFilter(getActivity().getResources().getColor(R.color.inavlid_congestion), 1);
			
			if(dest != null){
				colorFilter = new LightingColorFilter(TrafficUtil.getCongestionColor(getActivity(), dest.getCongestion()), 1);
			}
			
			linePaint.setColorFilter(colorFilter);
			
			// The touch area is the unrotated icon box, grown by touchMargin on every side and by
			// textOffset more at the bottom to take in part of the label.
			imagePositionList.add(new Rect(startX - touchMargin, startY - touchMargin, icon.getWidth() + startX + touchMargin,icon.getHeight() + startY + textOffset + touchMargin));
			
			canvas.save();
			// Rotates about the spoke's start point at the circle centre; save/restore keeps the
			// rotation off the icons and text drawn next.
			canvas.rotate(rotation, centreX, (line.getHeight()/2) + centreY);
			canvas.drawBitmap(line,  centreX, centreY, linePaint);
			canvas.restore();

			canvas.drawBitmap(iconBitmap, startX,  startY, paint);
			
			float textX = startX + (icon.getWidth()) + textOffset;
			float textY = startY + (icon.getHeight() /4);
			
			TextPaint mTextPaint= new TextPaint();
			mTextPaint.setColor(getResources().getColor(R.color.h2t_spoke_text));
			mTextPaint.setTextSize(getResources().getDimension(R.dimen.destination_text_size));
			
			// Wrap width runs from the text start to the right screen edge, plus the favourites
			// margin; the StaticLayout puts name and time on separate lines.
			int width = getScreenWidth() - (int) textX + (int)getResources().getDimension(R.dimen.favourites_margin);
			
			final StaticLayout mTextLayout = new StaticLayout(label + "\n" +time, mTextPaint,
					 width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
			
			canvas.save();
			canvas.translate(textX, textY);
	        mTextLayout.draw(canvas);
	        canvas.restore();
		}

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(getResources().getColor(R.color.h2t_spoke_text));
		// The circle is drawn last so it covers the inner ends of all spokes.
		canvas.drawBitmap(flagIcon, centreX, (line.getHeight()/2) + centreY - flagIcon.getHeight()/2, paint);
		
		//create rect for current location onClick().
		this.currentLocationRect = new Rect(centreX - flagIcon.getWidth()/2 + (line.getHeight()/2) - touchMargin, centreY + (line.getHeight()/2) - flagIcon.getHeight()/2 - touchMargin, flagIcon.getWidth()/2 + centreX + touchMargin,  flagIcon.getHeight() + centreY  + touchMargin);

		canvas.drawText(getActivity().getString(R.string.current_location), centreX, flagIcon.getHeight() + centreY - textOffset, paint);
	
		
		// Setting a new drawable replaces the previous spoke image on every redraw.
		spokeView.setImageDrawable(new BitmapDrawable(getResources(), spokesImage));

		spokeView.setOnTouchListener(this);

	}

 /**
  * Width in pixels of the default display, used to bound the label wrapping.
  */
 private int getScreenWidth(){
	 Display display = getActivity().getWindowManager().getDefaultDisplay();
	 Point size = new Point();
	 display.getSize(size);
	 int width = size.x;
	 
	 return width;
 }
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {		
		// Get the co-ordinates of the touch event.
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();
		MainActivity parent = (MainActivity) getActivity();

		if(currentLocationRect.contains(x, y)){
			Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
			t.send(new HitBuilders.EventBuilder().setCategory("HomeScreen").setAction("H2T").setLabel("HomeScreen_H2T_CurrentLocation").build());
			MainApplication application = (MainApplication)parent.getApplication();
			parent.selectItem(application.getNavigationItemProvider(parent).getPositionOfAppItem("Here2There"));
		}
		List<Destination> favouriteDestinations = DestinationProvider.getInstance(getActivity()).getFavouriteDestinations();
		for(int destinationIndex = 0; destinationIndex < imagePositionList.size(); destinationIndex++ ) {
			if(imagePositionList.get(destinationIndex).contains(x, y)){
				if (destinationIndex < favouriteDestinations.size()){
					Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
					t.send(new HitBuilders.EventBuilder().setCategory("HomeScreen").setAction("H2T_Destinations").setLabel("HomeScreen _H2T_Destinations").build());
					viewDestination(favouriteDestinations.get(destinationIndex));
				} else {
					addDestination();
				}
			}
		}

		return false;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK) {
			this.configureHereToThere(this.view);

			if (this.trafficService != null) {
				this.trafficService.refreshTimes();
			}
		}
	}


	/**
	 * Request code 3 with "setAsFavourite" set; its RESULT_OK return leads to the redraw in
	 * onActivityResult.
	 */
	private void addDestination() {
		Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
		t.send(new HitBuilders.EventBuilder().setCategory("HomeScreen").setAction("AddDestinations").setLabel("HomeScreen _H2T_AddDestinations").build());
		Intent intent = new Intent(getActivity(), DestinationEditActivity.class);
		intent.putExtra("setAsFavourite", true);
		startActivityForResult(intent, 3);
	}

	private void viewDestination(Destination dest) {
		Intent intent = new Intent(getActivity(), DestinationViewActivity.class);
		// Destination is passed whole as an extra, so it must be Serializable or Parcelable.
		intent.putExtra("destination", dest);
		this.startActivity(intent);
	}
	
	/**
	 * Dispatches on the response name, and non-zero result codes are ignored. An empty
	 * getSmartAddresses reply starts the upload chain: upload image i, then save it on
	 * "UploadImage", then move to i+1 on "saveSmartAddresses". With three stored destinations:
	 * upload 0, save, upload 1, save, upload 2, save, then index 3 stops the chain.
	 */
	public void processSmartAddressResult(int resultCode, CommandResponse response) {
		if(resultCode == 0) {
			if(response.getName().equals("getSmartAddresses")) {
				List<SmartAddress> smartAddresses = ((GetSmartAddressesResponse) response).getSmartAddresses().getSmartAddress();
				
				if(smartAddresses.size() != 0) {
					refreshHomeDestinationView(smartAddresses);
				} else {
					destinationUploadIndex = 0;
					setDefaultDestinationsToBackend(destinationUploadIndex);
				}
			}
			else if(response.getName().equals("saveSmartAddresses")) {
				destinationUploadIndex ++;
				setDefaultDestinationsToBackend(destinationUploadIndex);
			}
			else if(response.getName().equals("UploadImage")) {
				UploadImageResponse uploadImageResponse = (UploadImageResponse)response;
				String imageId = uploadImageResponse.getImageId();
				String url = ImageUtil.getImageUrl(parent, imageId, SMART_ADDRESS_APP_NAME);
				
				ImageUtil.saveImageToLocal(parent, url, imageId, this);
				saveSmartAddressByImageIdAndDestination(imageId, newDestination);
			}
		}
	}
	
	/**
	 * Errors fall back to drawing the locally stored destinations, but only while the activity is
	 * still live.
	 */
	private void processSmartAddressError(int resultCode, Bundle resultData) {
		if ((getActivity() != null) && (!getActivity().isFinishing())){
			configureHereToThere(view);
		}
	}
	
	/**
	 * Replaces the local destinations with the backend ones before redrawing, so the spokes show
	 * the fetched list.
	 */
	private void refreshHomeDestinationView(List<SmartAddress> smartAddresses) {
		if ((getActivity() != null) && (!getActivity().isFinishing())){
			getDestinationsFromSmartAddress(smartAddresses);
			configureHereToThere(view);
		}
	}
	
	/**
	 * Nothing is sent once the index reaches the list size, which is how the upload chain ends.
	 */
	private void setDefaultDestinationsToBackend(int destinationIndex) {
		List<Destination> destinations = DestinationProvider.getInstance(getActivity()).getDestinations();
		
		if(destinations.size() > destinationIndex) {
			newDestination = destinations.get(destinationIndex);
			smartAddressActions.uploadDestinationImage(newDestination.getIconRes(), SMART_ADDRESS_APP_NAME);
		}
	}
	
	/**
	 * The destination gets the backend image URL and id first. newDestination is set throughout
	 * the upload chain, so the save request is used there; the update request goes out only when
	 * it is null.
	 */
	private void saveSmartAddressByImageIdAndDestination(String imageId, Destination destination) {
		destination.setImageUrl(ImageUtil.getImageUrl(parent, imageId, SMART_ADDRESS_APP_NAME));
		destination.setImageId(imageId);
		
		ArrayList<SmartAddress> smartAddresses = new ArrayList<SmartAddress>();
		smartAddresses.add(getSmartAddressFromDestination(destination, imageId));
		
		if (newDestination != null) {
			smartAddressActions.sendSaveSmartAddressRequest(smartAddresses);
		}
		else {
			smartAddressActions.sendUpdateSmartAddressRequest(smartAddresses);
		}
	}
	
	/**
	 * The id is copied only when present, so addresses not yet on the backend go out without one.
	 */
	private SmartAddress getSmartAddressFromDestination(Destination destination, String imageId) {
		SmartAddress sa = new SmartAddress();
		Address address = new Address();
		
		address.setStreet(destination.getAddressStreet());		
		address.setSuburb(destination.getAddressSuburb());		
		address.setState(destination.getAddressState());		
		address.setPostcode(destination.getAddressPostcode());		
		address.setCountry(destination.getAddressCountry());

		if (destination.getSmartAddressID() != null)
			sa.setId(destination.getSmartAddressID());

		sa.setLabel(destination.getName());
		sa.setAddress(address);
		sa.setLongitude(destination.getLongitude());
		sa.setLatitude(destination.getLatitude());
		sa.setFavorite(destination.isFavourite());
		sa.setImage(imageId);
		
		// default radius for home destinations
		sa.setBufferRadius(100);
		
		return sa;
	}
	
	/**
	 * Builds one Destination per smart address and replaces the whole stored list. Present address
	 * parts are joined with ", " and null parts left out: street "S", suburb null, postcode "P",
	 * state "T" and country "C" give "S, P, T, C". Each image download is started here, and no
	 * estimated time or congestion is set.
	 */
	private void getDestinationsFromSmartAddress(List<SmartAddress> smartAddresses) {
		ArrayList<Destination> destinations = new ArrayList<Destination>();
		
		for(SmartAddress smartAddress: smartAddresses) {
			Destination destination = new Destination();
			
			destination.setSmartAddressID(smartAddress.getId());
			destination.setName(smartAddress.getLabel());
			destination.setImageId(smartAddress.getImage());
			String newURL = ImageUtil.getImageUrl(getActivity(), smartAddress.getImage(), SMART_ADDRESS_APP_NAME);
			
			ImageUtil.saveImageToLocal(getActivity(), newURL, smartAddress.getImage(), this);
			
			if(smartAddress.getAddress() != null){
				String street = "";
				String suburb = "";
				String postcode = "";
				String state = "";
				String country = "";
				
				if(smartAddress.getAddress().getStreet() != null)
					street = smartAddress.getAddress().getStreet() + ", ";
				
				if(smartAddress.getAddress().getSuburb() != null)				
					suburb = smartAddress.getAddress().getSuburb() + ", ";
				
				if(smartAddress.getAddress().getPostcode() != null)				
					postcode = smartAddress.getAddress().getPostcode() + ", ";
				
				if(smartAddress.getAddress().getState() != null)				
					state = smartAddress.getAddress().getState() + ", ";
				
				if(smartAddress.getAddress().getCountry() != null)				
					country = smartAddress.getAddress().getCountry();				
				
				destination.setAddress(street +
						suburb +
						postcode +
						state +
						country);
				destination.setAddressStreet(smartAddress.getAddress().getStreet());
				destination.setAddressSuburb(smartAddress.getAddress().getSuburb());
				destination.setAddressPostcode(smartAddress.getAddress().getPostcode());
				destination.setAddressState(smartAddress.getAddress().getState());
				destination.setAddressCountry(smartAddress.getAddress().getCountry());
			}
			
			destination.setLatitude(smartAddress.getLatitude());
			destination.setLongitude(smartAddress.getLongitude());
			destination.setFavourite(smartAddress.getFavorite());
			destination.setImageUrl(newURL);
			
			destinations.add(destination);
		}
		
		DestinationProvider.getInstance(getActivity()).setDestinations(destinations);
	}

	@Override
	public void SaveComplete() {
		// not used
	}
}
