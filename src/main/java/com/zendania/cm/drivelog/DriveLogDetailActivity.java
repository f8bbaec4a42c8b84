/*
 * Shows one drive-log trip passed in through Intent extras, lets the user change its trip type,
 * and returns that choice to the caller. onCreate fills the views from the extras and hides the
 * odometer rows unless a properties switch enables them. It also starts one geocoding task per
 * address, each tagged with its own token. When a location comes back, updateNewLocation routes it
 * by token to updateSmartAddressLabels, which uses checkLabel to keep, replace or clear the label
 * by matching saved destinations within 100 m. The edit menu item toggles edit mode, and
 * finish(boolean) sets the result.
 */
package com.zendania.cm.drivelog;

import android.app.ActionBar;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.maps.GeocodeTaskListener;
import com.zendania.android.maps.GeocodingTask;
import com.zendania.android.tsh.model.Address;
import com.zendania.cm.GlobalSetting;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseActivity;
import com.zendania.cm.heretothere.Destination;
import com.zendania.cm.heretothere.DestinationProvider;
import com.zendania.cm.util.PropertyReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DriveLogDetailActivity
        extends BaseActivity
        implements GeocodeTaskListener {

    /**
     * Tokens given to each geocoding task. updateSmartAddressLabels compares the returned token
     * with these to know which address a location belongs to.
     */
    private static final String GET_START_ADDRESS_LATLON = "getStartAddressLatLon";
    private static final String GET_END_ADDRESS_LATLON = "getEndAddressLatLon";

    /**
     * Radius in metres for matching a geocoded address to a saved destination. The float distance
     * is truncated to int before the comparison, so 100.9 m still counts.
     */
    private static final int MAX_SMART_ADDRESS_DISTANCE = 100; // 100m

    private String startTime;
    private String distance;
    private String duration;
    private String tripType;
    private String[] availableTripTypes;
    private String monthDayYear;
    private String startOdo;
    private String endOdo;

    private String startAddress;
    private String startSuburb;
    private String startState;
    private String startPostcode;
    private String endAddress;
    private String endSuburb;
    private String endState;
    private String endPostcode;

    /**
     * Labels for the two addresses. They start from the extras and are rewritten by checkLabel
     * when geocoding results arrive; an empty string means no label.
     */
    private String startLabel;
    private String endLabel;

    private ActionBar       actionBar;

    /**
     * Lets the edit menu item act as a toggle between turnOnEditMode and turnOffEditMode.
     */
    private boolean         editMode        = false;
    private LinearLayout    bottomButtons;

    private Animation       buttonsAnimationUp;
    private Animation       buttonsAnimationDown;

    private Spinner         tripTypeSpinner;
    private TextView        startAddressTV;
    private TextView        endAddressTV;
    private ImageView       departImage;
    private ImageView       destinationImage;

    /**
     * The spinner's original padding, captured in populateTripTypeSpinner before any background
     * change. turnOnEditMode reapplies it after setBackgroundResource, which can replace a view's
     * padding with the drawable's.
     */
    int                     spinnerLeftPadding;
    int                     spinnerTopPadding;
    int                     spinnerRightPadding;
    int                     spinnerBottomPadding;

    private boolean         displayOdometer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayOdometer = displayOdometer();

        setContentView(R.layout.drive_log_detail_layout);

        MainApplication application = (MainApplication) getApplication();
        application.setFonts(findViewById(android.R.id.content));

        startTime       = getIntent().getStringExtra("startTime");
        distance        = getIntent().getStringExtra("distance");
        duration        = getIntent().getStringExtra("duration");
        tripType        = getIntent().getStringExtra("tripType");
        availableTripTypes = getIntent().getStringArrayExtra("availableTripType");
        monthDayYear    = getIntent().getStringExtra("monthDayYear");
        startOdo        = getIntent().getStringExtra("startOdo");
        endOdo          = getIntent().getStringExtra("endOdo");

        Address departAddress = (Address) getIntent().getSerializableExtra("startAddress");
        Address destAddress = (Address) getIntent().getSerializableExtra("endAddress");

        startLabel = getIntent().getStringExtra("startLabel");
        endLabel   = getIntent().getStringExtra("endLabel");

        departImage = (ImageView) findViewById(R.id.departImage);
        startAddressTV = (TextView) findViewById(R.id.depart_from);
        if (departAddress != null) {
            startAddress = departAddress.getStreet();
            startSuburb = departAddress.getSuburb();
            startState = departAddress.getState();
            startPostcode = departAddress.getPostcode();

            // The text is built as label, street, suburb, state and postcode, each on its own
            // line. The label part is dropped when no label was passed or
            // GlobalSetting.hasSmartAddress is false.
            String addressLabel = startLabel == null ? "" : startLabel + ",\n";
            addressLabel = !GlobalSetting.hasSmartAddress(this) ? "" : addressLabel;
            startAddressTV.setText(addressLabel + startAddress + ",\n" + startSuburb + ",\n" + startState + ".\n" + startPostcode);
        }

        destinationImage = (ImageView) findViewById(R.id.destination_image);
        endAddressTV = (TextView) findViewById(R.id.destination);
        // Same layout as the start address. When either Address extra is missing, its fields stay
        // null and the matching geocoding request is skipped later.
        if (destAddress != null) {
            endAddress = destAddress.getStreet();
            endSuburb = destAddress.getSuburb();
            endState = destAddress.getState();
            endPostcode = destAddress.getPostcode();

            String addressLabel = endLabel == null ? "" : endLabel + ",\n";
            addressLabel = !GlobalSetting.hasSmartAddress(this) ? "" : addressLabel;
            endAddressTV.setText(addressLabel + endAddress + ",\n" + endSuburb + ",\n" + endState + ".\n" + endPostcode);
        }

        TextView startTimeTV = (TextView) findViewById(R.id.startTime);
        startTimeTV.setText(startTime);

        TextView distanceTV = (TextView) findViewById(R.id.distance);
        distanceTV.setText(distance);

        TextView durationTV = (TextView) findViewById(R.id.duration);
        durationTV.setText(duration);

        TextView dateTV = (TextView) findViewById(R.id.date);
        dateTV.setText(monthDayYear);

        TextView startOdoTV = (TextView) findViewById(R.id.start_odometer_value);
        startOdoTV.setText(startOdo);

        TextView endOdoTV = (TextView) findViewById(R.id.end_odometer_value);
        endOdoTV.setText(endOdo);

        TextView startOdolabel = (TextView) findViewById(R.id.start_odometerLabel);
        TextView endOdolabel   = (TextView) findViewById(R.id.end_odometerLabel);

        // Values and labels are hidden together so no orphan label is left when the properties
        // switch is off.
        if (!displayOdometer) {
            startOdoTV.setVisibility(View.GONE);
            endOdoTV.setVisibility(View.GONE);
            startOdolabel.setVisibility(View.GONE);
            endOdolabel.setVisibility(View.GONE);
        }

        // Get the Animations ready
        buttonsAnimationUp = AnimationUtils.loadAnimation(this, R.anim.animation_up);
        buttonsAnimationDown = AnimationUtils.loadAnimation(this, R.anim.animation_down);

        // These must run after the address fields are set, because each request is only made when
        // its street is non-null. Results arrive later through updateNewLocation.
        getStartAddressLatLon();
        getEndAddressLatLon();

        setupActionBar();
        // The screen opens read-only: the spinner is filled then disabled, and the bottom buttons
        // are hidden until the edit item is chosen.
        populateTripTypeSpinner(tripType);
        hideButtons();
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker t = ((MainApplication) getApplication()).getGlobalTracker();
        t.setScreenName("DriveLog_TripDetail");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private void hideButtons() {
        bottomButtons = (LinearLayout) findViewById(R.id.bottomButtonsLayout);
        bottomButtons.setVisibility(View.GONE);
    }

    // check the odometer_switch.properties
    // if displayOdometers set to true, will display start/end odometers on this page
    private boolean displayOdometer() {
        // A missing displayOdometer key gives a null value, which Boolean.parseBoolean treats as
        // false. Odometers therefore stay hidden unless the file sets the key to true, in any
        // letter case.
        PropertyReader propertyReader = new PropertyReader(this);
        Properties properties = propertyReader.getProperties("odometer_switch.properties");
        String displayOdo = properties.getProperty("displayOdometer");
        return Boolean.parseBoolean(displayOdo);
    }

    private void setupActionBar(){
        actionBar = getActionBar();
        actionBar.setIcon(R.drawable.drive_log_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Offers the supplied trip types, adds the trip's own type when none of them matches it,
     * selects that type, and disables the spinner until edit mode. For example, available types
     * Business and Private with trip type Other give Business, Private, Other, with Other
     * selected.
     */
    private void populateTripTypeSpinner(final String tripType) {
        tripTypeSpinner = (Spinner) findViewById(R.id.tripTypeSpinner);

        spinnerLeftPadding = tripTypeSpinner.getPaddingLeft();
        spinnerTopPadding = tripTypeSpinner.getPaddingTop();
        spinnerRightPadding = tripTypeSpinner.getPaddingRight();
        spinnerBottomPadding = tripTypeSpinner.getPaddingBottom();

        List<String> data = new ArrayList<String>();
        for(int i=0; i<availableTripTypes.length; i++){
            data.add(availableTripTypes[i]);
        }

        // Appending the type lets the spinner show it even when the supplied list lacks it.
        // containTripType trims each entry before comparing, so a padded entry counts as already
        // present.
        if (tripType != null && !containTripType(tripType, data)) {
            data.add(tripType);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.trip_type_spinner, data);
        dataAdapter.setDropDownViewResource(R.layout.custom_selectdialog_singlechoice);
        tripTypeSpinner.setAdapter(dataAdapter);
        if (tripType != null) {
            // Selection uses indexOf, which needs an exact equals match against a list entry.
            int spinnerPosition = data.indexOf(tripType);
            tripTypeSpinner.setSelection(spinnerPosition);
        }
        tripTypeSpinner.setEnabled(false);
    }

    /**
     * An entry counts as a match when, trimmed, it is equal to the given type.
     */
    private boolean containTripType(String tripeType, List<String> list) {
        // Only the list entries are trimmed. The given type is compared as passed, so a type with
        // its own surrounding spaces never matches.
        for (String s : list) {
            // Ignore surrounding whitespace in the trip type name
            if(s.trim().equals(tripeType))
                return true;
        }
        return false;
    }

    /**
     * Enables editing, reapplies the saved padding after the border background is set, and opens
     * the spinner's dropdown at once with performClick.
     */
    private void turnOnEditMode(){
        tripTypeSpinner.setEnabled(true);
        tripTypeSpinner.setBackgroundResource(R.drawable.border);
        bottomButtons.setVisibility(View.VISIBLE);
        bottomButtons.startAnimation(buttonsAnimationUp);
        tripTypeSpinner.setPadding(spinnerLeftPadding,
                spinnerTopPadding,
                spinnerRightPadding,
                spinnerBottomPadding);
        tripTypeSpinner.performClick();
        editMode = true;
    }

    /**
     * Reverses turnOnEditMode. The hide animation is started on the buttons after they are set to
     * GONE.
     */
    private void turnOffEditMode(){
        tripTypeSpinner.setEnabled(false);
        tripTypeSpinner.setBackgroundColor(0xFFFFFF);
        bottomButtons.setVisibility(View.GONE);
        bottomButtons.startAnimation(buttonsAnimationDown);
        editMode = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.drive_log_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        // Each press of the edit item toggles edit mode, on or off, and logs a Drive_Log Edit
        // analytics event.
        if (itemId == R.id.drive_log_detail_edit) {
            Tracker t = ((MainApplication) getApplication()).getGlobalTracker();
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Drive_Log")
                    .setAction("Edit")
                    .setLabel("DriveLog_TripDetails_Edit")
                    .build());
            if (!editMode) {
                // Enable the UI
                turnOnEditMode();
            } else {
                // Disable the UI
                turnOffEditMode();
            }
        } else if (itemId == android.R.id.home) {
            // Up navigation leaves as a cancel, so no trip type is returned.
            finish(true);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * OK button handler. It is the only call in this activity that returns the selected trip type.
     */
    public void onOk(View view) {
        finish(false);
    }

    /**
     * Called when the user touches the back button.
     */
    @Override
    public void onBackPressed(){
        // The cancel result is set before the default back handling closes the activity.
        finish(true);
        super.onBackPressed();
    }

    /**
     * Leaves edit mode.
     */
    public void onCancel(View view){
        turnOffEditMode();
    }

    /**
     * A cancel gives result code 0, the value of RESULT_CANCELED, with no data. Otherwise it gives
     * code 2 with the spinner's selected entry under the triptype extra. The result is set before
     * super.finish() so the caller receives it.
     */
    public void finish(boolean cancel){
        if(cancel){
            setResult(0, null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("triptype", (String) tripTypeSpinner.getSelectedItem());
            setResult(2, intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a free-text query: street, suburb, postcode, state and Australia, separated by
     * spaces. It is skipped when no start address was passed.
     */
    private void getStartAddressLatLon(){
        if(startAddress != null) {
            String addressStr = startAddress + " " + startSuburb + " " + startPostcode + " " + startState + " Australia";
            getLatLon(addressStr, GET_START_ADDRESS_LATLON);
        }
    }

    private void getEndAddressLatLon(){
        if(endAddress != null) {
            String addressStr = endAddress + " " + endSuburb + " " + endPostcode + " " + endState + " Australia";
            getLatLon(addressStr, GET_END_ADDRESS_LATLON);
        }
    }

    /**
     * Each call starts its own GeocodingTask with the region string resource and the given token,
     * with this activity as the listener.
     */
    private void getLatLon(String addressStr, String taskName){
        GeocodingTask geocodingTask = new GeocodingTask(this, getString(R.string.region), taskName, this);
        geocodingTask.execute(addressStr);
    }

    /**
     * Returns the in-range destination only if its name equals the label. Otherwise it returns
     * null, even when some other destination is nearby.
     */
    private Destination getNearDestination(Location currentLocation, String label) {
        Destination destination = checkLocationWithinRange(currentLocation);
        if (destination != null && destination.getName().equals(label)) {
            return destination;
        }
        return null;
    }

    /**
     * Returns the first saved destination, in provider order, whose straight-line distance from
     * the point is within MAX_SMART_ADDRESS_DISTANCE. It returns null when none qualifies or the
     * list is empty. Being the first found, it is not necessarily the nearest.
     */
    private Destination checkLocationWithinRange(Location currentLocation) {
        List<Destination> destinations = DestinationProvider.getInstance(this).getDestinations();

        if(destinations.size() > 0) {
            for (Destination destination : destinations) {
                Location destLocation = new Location("Destination");
                destLocation.setLatitude(destination.getLatitude());
                destLocation.setLongitude(destination.getLongitude());
                float distance = currentLocation.distanceTo(destLocation);

                // Truncation toward zero turns 100.9 m into 100, which passes the check.
                int intDistance = (int) distance;
                if (intDistance <= MAX_SMART_ADDRESS_DISTANCE) {
                    return destination;
                }
            }
        }

        return null;
    }

    @Override
    public void updateNewLocation(android.location.Location newLocation, String taskToken) {
        // A null location leaves the labels and text shown by onCreate unchanged.
        if (newLocation != null) {
            updateSmartAddressLabels(newLocation, taskToken);
        }
    }

    /**
     * When checkLabel returns a label, the address text is rebuilt with that label on the first
     * line. When it returns an empty string, the text set in onCreate stays on screen.
     */
    public void updateSmartAddressLabels(Location location, String taskToken) {
        if (taskToken.equals(GET_START_ADDRESS_LATLON)) {
            startLabel = checkLabel(location, startLabel);
            if (!TextUtils.isEmpty(startLabel)) {
                startAddressTV.setText(startLabel + "\n" + startAddress + ",\n" + startSuburb + ",\n" + startState + ".\n" + startPostcode);
            }
        } else if (taskToken.equals(GET_END_ADDRESS_LATLON)) {
            endLabel = checkLabel(location, endLabel);
            if (!TextUtils.isEmpty(endLabel)) {
                endAddressTV.setText(endLabel + "\n" + endAddress + ",\n" + endSuburb + ",\n" + endState + ".\n" + endPostcode);
            }
        }
    }

    /**
     * With no existing label, takes the name of the first destination in range, or an empty string
     * if none is in range. With a label, keeps it only when that first in-range destination has
     * the same name, and clears it otherwise. For example, label Home, with Work 50 m away listed
     * before Home 10 m away, gives an empty label because Work is found first.
     */
    public String checkLabel(Location location, String label) {
        if (TextUtils.isEmpty(label)) {
            Destination destination = checkLocationWithinRange(location);
                if (destination != null) {
                    label = destination.getName();
                } else {
                    label = "";
                }
        } else {
            Destination destination = getNearDestination(location, label);
            if (destination == null) {
                label = "";
            }
        }
        return label;
    }
}
