/*
 * Lets the user rename, add and pick the default among trip types, and optionally edit an odometer
 * reading, then sends the changes to DriveLogService. The caller passes matching arrays of names
 * and ids in the intent. The names are copied into editingTripTypes, which the list adapter shares
 * and changes in place, while the ids stay matched to the original indices. The options menu
 * toggles edit mode, which swaps the rows to editable fields and shows the add row and the bottom
 * buttons. onOk handles the odometer first, then the default type, then each renamed or added
 * type, and finishes with result code 5.
 */
package com.zendania.cm.drivelog;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.service.DriveLogService;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseActivity;
import com.zendania.cm.util.PropertyReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Properties;

public class DriveLogTripTypeEditActivity extends BaseActivity {

    /**
     * Upper bound on list length: onAddTrip refuses new entries once editingTripTypes reaches it,
     * and setupViews only focuses the input field while fewer originals exist.
     */
    private static final int MAX_TRIPS = 10;
    /**
     * Names as received and never changed; index i pairs with availableTripTypeIds[i], and any
     * editing index at or past its size is a type not yet saved.
     */
    private ArrayList<String> originalTripTypes;
    /**
     * Working copy that the adapter holds by reference, so row edits and additions land here
     * directly.
     */
    private ArrayList<String> editingTripTypes;
    private boolean editMode = false;
    private LinearLayout addTripTypeLayout;
    private ImageView addTripBtn;
    private ListView tripTypeList;
    private TextView title;
    private TextView odometerText;
    private EditText odometerEdit;
    private RelativeLayout odometerLayout;
    private TextView odometerDateLabel;
    private DriveLogTripTypeListAdapter tripTypeAdapter;
    private ActionBar actionBar;
    private ResultReceiver receiver;
    private EditText newTripType;
    private LinearLayout bottomButtons;
    private Animation buttonsAnimationUp;
    private Animation buttonsAnimationDown;
    private long[] availableTripTypeIds;
    private boolean displayOdometer;
    private ArrayAdapter<String> arrayAdapter;
    private String defaultTripType;
    /**
     * Set only by the odometer field's watcher; the field is filled before the watcher is
     * attached, so just opening the screen leaves it false.
     */
    private boolean odoChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize must run before setupViews, since setupViews uses the views and lists that
        // initialize looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drive_log_trip_type_edit);
        MainApplication app = (MainApplication)(getApplication());
        app.setFonts(findViewById(android.R.id.content));
        initialize();
        setupViews();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        //Get a Tracker
        MainApplication application = (MainApplication) getApplication();
        // Reports a screen view to analytics on every start, including each return to this screen.
        Tracker t = application.getGlobalTracker();
        t.setScreenName("DriveLog_ManageTrips");
        t.send(new HitBuilders.AppViewBuilder().build());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.drive_log_trip_type_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void initialize() {
        setupActionBar();
        buttonsAnimationUp = AnimationUtils.loadAnimation(this, R.anim.animation_up);
        buttonsAnimationDown = AnimationUtils.loadAnimation(this, R.anim.animation_down);
        // Read once here; every later odometer step checks this flag, so when it is false the
        // odometer views are never filled or toggled.
        displayOdometer = displayOdometer();

        // Receive passed originalTripTypes arraylist and their ids
        originalTripTypes = new ArrayList<String>(Arrays.asList(getIntent().getStringArrayExtra("availableTripType")));
        // A separate list rather than the same one, so originalTripTypes keeps the received names
        // for the comparison in onOk.
        editingTripTypes = new ArrayList<String>();
        editingTripTypes.addAll(originalTripTypes);
        // Read by index alongside originalTripTypes; only indices below its length have an id.
        availableTripTypeIds = getIntent().getLongArrayExtra("availableTripTypeIds");

        odometerText = (TextView) findViewById(R.id.odometer_value_no_edit);
        odometerEdit = (EditText) findViewById(R.id.odometer_value);
        odometerLayout = (RelativeLayout) findViewById(R.id.odo_layout);
        odometerDateLabel = (TextView) findViewById(R.id.odometer_date_label);

        tripTypeList = (ListView) findViewById(R.id.tripTypeList);
        title = (TextView) findViewById(R.id.tripTypeLabel);

        addTripTypeLayout = (LinearLayout) findViewById(R.id.add_trip_type_layout);
        newTripType = (EditText) findViewById(R.id.add_trip_type_edit_text);

        addTripBtn = (ImageView) findViewById(R.id.addTripBtn);
        addTripBtn.setOnClickListener(addTripBtnClickListener());
    }

    private void setupViews() {

        setupOdometerView();

        startListClickListener();
        receiver = getIntent().getParcelableExtra("receiver");
        tripTypeAdapter = new DriveLogTripTypeListAdapter(editingTripTypes, this);
        // Stored default id as a string; it is matched against the ids to pre-check its row, or
        // row 0 if no id matches.
        defaultTripType = DriveLogPreference.getDefaultTripTypeId(this);
        tripTypeAdapter.setCheckedPosition(getPositionOfTripTypeId(defaultTripType));
        tripTypeList.setAdapter(tripTypeAdapter);
        title.setText(R.string.drive_log_manage_trips_title);
        addTripTypeLayout.setVisibility(View.GONE);

        // Focuses the add field only while the received list is below the limit.
        if (originalTripTypes.size() < MAX_TRIPS) {
            newTripType.setFocusableInTouchMode(true);
            newTripType.requestFocus();
        }

        // Also the only place bottomButtons is looked up, so toggling edit mode relies on
        // setupViews having run.
        hideButtons();
    }

    private void setupOdometerView() {
        if (displayOdometer) {
            // The stored value goes through calculateOdometer, so the field shows whole thousands;
            // checkOdometer multiplies by 1000 again on save.
            String odoString = calculateOdometer(DriveLogPreference.getOdometerValue(this));
            odometerText.setText(odoString);
            odometerEdit.setText(odoString);
            // Attached after setText, so the initial fill does not mark the reading as changed.
            odometerEdit.addTextChangedListener(odometerEditFieldTextWatcher());
            odometerDateLabel.setText("Odometer tracking applies to trips after " + DriveLogPreference.getOdometerUpdateDate(this));
        }
    }

    /**
     * -1 means no reading and yields an empty string; otherwise the value is shown in truncated
     * thousands, so 12345 gives "12" and anything under 1000 gives "0".
     */
    private String calculateOdometer(int odoValue) {
        String odoString = "";

        if (odoValue != -1) {
            if (odoValue >= 1000) {
                odoString = String.valueOf(odoValue / 1000);
            } else {
                odoString = String.valueOf(0);
            }
        }

        return odoString;
    }

    private TextWatcher odometerEditFieldTextWatcher() {
        return new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                odoChanged = true;
            }
        };
    }

    /**
     * Boolean.parseBoolean gives false when the key is missing or holds anything but "true" in any
     * letter case, so the odometer stays hidden unless the property is set.
     */
    private boolean displayOdometer() {
        PropertyReader propertyReader = new PropertyReader(this);
        Properties properties = propertyReader.getProperties("odometer_switch.properties");
        String propertyOdo = properties.getProperty("displayOdometer");
        return Boolean.parseBoolean(propertyOdo);
    }

    private void setupActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    private void hideButtons() {
        bottomButtons = (LinearLayout)findViewById(R.id.bottomButtonsLayout);
        bottomButtons.setVisibility(View.GONE);
    }

    /**
     * Linear search over the ids; it returns 0 when nothing matches, so the first row becomes the
     * checked default. Example: ids {4, 7, 9} and id "7" give 1.
     */
    private int getPositionOfTripTypeId(String id) {
        int index = 0;

        for (int i = 0; i < availableTripTypeIds.length; i++) {
            if (Long.valueOf(id).equals(availableTripTypeIds[i])) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Local time with no zone offset and second precision: year-month-day, a literal T, then
     * hours:minutes:seconds.
     */
    private String formTimeStamp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String timeStamp = df.format(c.getTime());

        return timeStamp;
    }

    /**
     * Counts case-insensitive matches across the whole list, including the name's own entry, so a
     * count above 1 means another entry clashes. For example, ["Work", "work"] counts 2 for either
     * name. Null entries are skipped.
     */
    private boolean hadDuplicate(ArrayList<String> array, String tripTypeName) {

        int count = 0;
        for (int i = array.size();  i > 0; i--) {
            if (array.get(i-1) != null && array.get(i-1).equalsIgnoreCase(tripTypeName)) {
                count++;
            }
        }

        return count > 1;
    }

    /**
     * Steps run in order: odometer, default type, then per-entry checks and service calls; any
     * early return leaves the screen open.
     */
    public void onOk(View view) {
        checkOdometer();

        if (setDefaultTripType()) {
            // The same list the adapter has been editing, holding names typed into rows and
            // entries added through the add field.
            editingTripTypes = tripTypeAdapter.getEditingArray();
            for (int i = 0; i < editingTripTypes.size(); i++) {
                if (TextUtils.isEmpty(editingTripTypes.get(i))) {
                    showTripTypeNameEmptyErrorMessage();
                    return;
                } else if (hadDuplicate(editingTripTypes, editingTripTypes.get(i))) {
                    showTripTypeNameExistMessage(editingTripTypes.get(i));
                    return;
                } else if (i < originalTripTypes.size()) {
                    if (!editingTripTypes.get(i).equals(originalTripTypes.get(i))) {
                        editTripType(String.valueOf(availableTripTypeIds[i]), editingTripTypes.get(i));
                    }
                } else {
                    addNewTripType(editingTripTypes.get(i));
                }
            }

            // Result code 5 is set only here, on the save path; the home button finishes without
            // setting a result.
            setResult(5);
            finish();
        }
    }

    private void closeKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Returns false with a toast when the checked row is an unsaved new type, since only original
     * rows have ids. Otherwise the service and the preference are updated only when the checked id
     * differs from the one loaded at start.
     */
    private boolean setDefaultTripType() {
        boolean success = true;
        int defaultTypePosition = tripTypeAdapter.getCheckedPosition();
        if (defaultTypePosition >= originalTripTypes.size()) {
            Toast.makeText(this, "You cannot select new trip type.", Toast.LENGTH_LONG).show();
            success = false;
        } else if (!String.valueOf(availableTripTypeIds[defaultTypePosition]).equals(defaultTripType)) {
            DriveLogService.getInstance(this).setDefaultTripType(receiver, String.valueOf(availableTripTypeIds[defaultTypePosition]));
            DriveLogPreference.setDefaultTripTypeId(this, String.valueOf(availableTripTypeIds[defaultTypePosition]));
        }

        return success;
    }

    /**
     * A positive number typed after any edit is sent times 1000 with the current timestamp, so
     * "12" becomes 12000. An empty field clears the reading in the service and stores -1 locally,
     * whether or not it was edited. A 0, or an unedited value, sends nothing.
     */
    private void checkOdometer() {
        if (displayOdometer) {
            String timeStamp = formTimeStamp();
            String odo = odometerEdit.getText().toString();
            int odoValue = 0;
            if (!odo.isEmpty()) {
                odoValue = Integer.valueOf(odometerEdit.getText().toString());
            }

            if (odoValue > 0 && odoChanged) {
                odoValue = odoValue * 1000;
                DriveLogService.getInstance(this).updateOdometer(receiver, odoValue, timeStamp);
            } else if (odo.isEmpty()) {
                DriveLogService.getInstance(this).clearOdometer(receiver);
                DriveLogPreference.setOdometerValue(this, -1);
            }
        }
    }

    private void addNewTripType(String newTripType) {
        // Trims the name before sending it; editTripType below trims the same way.
        DriveLogService.getInstance(this).addTripType(receiver, newTripType.trim());
    }

    private void editTripType(String tripTypeId, String newTripType) {
        DriveLogService.getInstance(this).editTripType(receiver, tripTypeId, newTripType.trim());
    }

    private void showTripTypeNameExistMessage(String tripTypeName) {
        Toast.makeText(this, tripTypeName + " already exists", Toast.LENGTH_LONG).show();
    }

    private void showTripTypeNameEmptyErrorMessage() {
        Toast.makeText(this, "Trip type cannot be empty", Toast.LENGTH_LONG).show();
    }

    /**
     * Only leaves edit mode; nothing is sent to the service.
     */
    public void onCancel(View view) {
        turnOffEditMode();
    }

    private View.OnClickListener addTripBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTrip();
            }
        };
    }

    private void onAddTrip() {
        closeKeyboard(newTripType);
        // The size check counts unsaved additions too; empty input is ignored, but the field is
        // cleared either way.
        if (editingTripTypes.size() == MAX_TRIPS) {
            Toast.makeText(this, getString(R.string.drive_log_max_trips_limit_reached), Toast.LENGTH_LONG).show();
        } else {
            String type = newTripType.getText().toString();
            if (!TextUtils.isEmpty(type)) {
                editingTripTypes.add(type);
                tripTypeAdapter.refreshByList(editingTripTypes);
            }
            newTripType.setText("");
        }
    }

    private void turnOnEditMode() {
        // Edit mode swaps the odometer to its editable field and shows the add row and the bottom
        // buttons; turnOffEditMode reverses each of these.
        if (displayOdometer) {
            odometerEdit.setVisibility(View.VISIBLE);
            odometerText.setVisibility(View.INVISIBLE);
        }
        addTripTypeLayout.setVisibility(View.VISIBLE);
        bottomButtons.setVisibility(View.VISIBLE);
        bottomButtons.startAnimation(buttonsAnimationUp);
        editMode = true;
        tripTypeAdapter.turnOnEditMode();
        title.setText(R.string.drive_log_manage_trips_edit_mode_title);
        newTripType.setFocusableInTouchMode(true);
        newTripType.requestFocus();
    }

    private void turnOffEditMode() {
        if (displayOdometer) {
            odometerEdit.setVisibility(View.INVISIBLE);
            odometerText.setVisibility(View.VISIBLE);
        }
        addTripTypeLayout.setVisibility(View.GONE);
        bottomButtons.setVisibility(View.GONE);
        bottomButtons.startAnimation(buttonsAnimationDown);
        editMode = false;
        tripTypeAdapter.turnOffEditMode();
        title.setText(R.string.drive_log_manage_trips_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        switch (item.getItemId()) {
            // The same menu item toggles edit mode both ways and logs an analytics event on each
            // press.
            case R.id.drive_log_trip_type_edit:
                MainApplication application = (MainApplication) getApplication();
                Tracker t = application.getGlobalTracker();
                t.send(new HitBuilders.EventBuilder()
                                .setCategory("Drive_Log")
                                .setAction("Edit")
                                .setLabel("DriveLog_ManageTrips_Edit")

                                .build());
                if (!editMode) {
                    turnOnEditMode();
                } else {
                    turnOffEditMode();
                }
                success = true;
                break;
            // Up navigation finishes without saving or setting a result.
            case android.R.id.home:
                finish();
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    public void startListClickListener(){

        tripTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}
