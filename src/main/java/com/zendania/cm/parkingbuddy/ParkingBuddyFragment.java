/*
 * Runs the parking screen. It keeps a countdown timer, a map snapshot of the car, a photo and a
 * note in a PBModel, and saves them to and restores them from the "parkingBuddySettings" shared
 * preferences. Choosing a period, locating the car, and taking or previewing a photo each start an
 * activity for a result. onActivityResult writes what comes back into the model, the buttons and
 * the preferences. While the screen is visible and a period is running, a java.util.Timer runs an
 * UpdateTimerTask every second to redraw the timer on the UI thread. A timed period also sets an
 * AlarmManager broadcast, handled by the alert receiver that MainActivity supplies.
 */
package com.zendania.cm.parkingbuddy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.navigation.AbstractNavigationFragment;
import com.zendania.cm.MainActivity;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.cardetails.Utils;
import com.zendania.cm.parkingbuddy.model.PBModel;
import com.zendania.cm.parkingbuddy.model.ParkingTimer;
import com.zendania.cm.parkingbuddy.widgets.TwoStateImageButton;
import com.zendania.cm.ui.CustomAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for the Parking Buddy screen
 */
public class ParkingBuddyFragment extends AbstractNavigationFragment
{
    /**
     * Name of the shared preferences file; restoreState, storePrefs and reset all read or write
     * through it.
     */
    private static final String PARKING_BUDDY_SETTINGS = "parkingBuddySettings";
    /**
     * Request codes for the activities started for a result; onActivityResult branches on them,
     * and a photo preview is handled by the same branch as a camera result.
     */
    private static final int TIME_ZONE_RSTL_CODE = 101;
    private static final int LOCATE_CAR_RSTL_CODE = 102;
    static final int TAKE_PHOTO_RSTL_CODE = 103;
    private static final int PREVIEW_PHOTO_RSTL_CODE = 104;


    View timerContainer = null;
    TimerControls timerControls = null;
    TimerView timerView = null;

    /**
     * Replaced by a fresh PBModel in each onCreateView and then filled by restoreState; every view
     * update and every save reads this instance.
     */
    PBModel model = null;

    /**
     * Non-null only while a once-per-second refresh is scheduled; each place that schedules one
     * tests it first so the refresh is never doubled.
     */
    private UpdateTimerTask updateTimerTask = null;
    /**
     * Created lazily in onFragmentMadeVisible and stopped only in onDestroy, so its thread is
     * reused across hide and show.
     */
    private Timer updateTimeTimer = null;

    private TwoStateImageButton locateBtn = null;
    private TwoStateImageButton photoBtn = null;
    private TextArea noteTxtArea = null;

    /**
     * Built lazily and set back to null after each cancel, so cancelAlarm and setupAlarm rebuild
     * it every time.
     */
    private PendingIntent alarmIntent = null;

    /**
     * One listener instance, created on first request and shared by every view it is attached to.
     */
    private View.OnTouchListener hideKeyboardListener = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Sends a screen-view hit each time the fragment starts, not only on first creation.
        Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
        t.setScreenName("Parking_Buddy");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        model = new PBModel();
        View v = inflater.inflate(R.layout.parking_buddy_fragment, container, false);
        // setting fonts
        MainApplication application = (MainApplication) getActivity().getApplication();
        application.setFonts(v);
        // setting fonts end

        timerContainer = v.findViewById(R.id.timerContainer);
        timerView = (TimerView) v.findViewById(R.id.timerView);
        timerControls = (TimerControls) v.findViewById(R.id.timerControls);

        locateBtn = (TwoStateImageButton) v.findViewById(R.id.locateBtn);
        photoBtn = (TwoStateImageButton) v.findViewById(R.id.photoBtn);
        noteTxtArea = (TextArea) v.findViewById(R.id.pb_noteFld);

        // Must come after the findViewById calls, because it writes the stored snapshot, photo and
        // note into those views; it also registers the alarm receiver.
        restoreState();


        photoBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder().setCategory("Parking_Buddy").setAction("AddPhoto").setLabel("Parking_Buddy_AddPhoto").build());

                if (getActivity() != null)
                {
                    // When isBackgroundSet is true, the half-quality JPEG copy made in
                    // onActivityResult is opened in ActivityPreviewPhoto; otherwise the camera is
                    // started.
                    if (photoBtn.isBackgroundSet())
                    {
                        File photoFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "parking_buddy_photo_lr.jpg");
                        Intent intent = new Intent(getActivity(), ActivityPreviewPhoto.class);
                        intent.putExtra("uri", Uri.fromFile(photoFile).toString());
                        intent.putExtra("loadedByPBF", true);
                        startActivityForResult(intent, PREVIEW_PHOTO_RSTL_CODE);
                    }
                    else
                    {
                        File photoFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "parking_buddy_photo.png");
                        // An earlier photo's file would pass for one the camera wrote (see onActivityResult).
                        photoFile.delete();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full photo to this file, and onActivityResult
                        // checks the file's length to tell whether it did.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(intent, TAKE_PHOTO_RSTL_CODE);
                    }
                }
            }
        });

        locateBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder().setCategory("Parking_Buddy").setAction("Locate").setLabel("Parking_Buddy_Locate").build());

                if (getActivity() != null)
                {
                    Intent indent = new Intent(getActivity(), LocateCarActivity.class);
                    // Passes the button's size less 10 pixels, the same margin used for the photo
                    // thumbnail, together with the stored coordinates.
                    indent.putExtra("w", locateBtn.getWidth() - 10);
                    indent.putExtra("h", locateBtn.getHeight() - 10);
                    indent.putExtra("lat", model.getLat());
                    indent.putExtra("lng", model.getLng());
                    startActivityForResult(indent, LOCATE_CAR_RSTL_CODE);
                }
            }
        });


        timerView.setTimerViewListener(new TimerViewListener()
        {
            @Override
            public void interiorTouched()
            {
                Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder().setCategory("Parking_Buddy").setAction("SetTime").setLabel("Parking_Buddy_SetTime").build());

                if (getActivity() != null)
                {
                    Intent intent = new Intent(getActivity(), TimeZoneActivity.class);
                    startActivityForResult(intent, TIME_ZONE_RSTL_CODE);
                }
            }
        });


        noteTxtArea.editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The AddNote hit is sent for every editor action, but only Done saves the note;
                // returning false leaves the action's default handling in place.
                Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder().setCategory("Parking_Buddy").setAction("AddNote").setLabel("Parking_Buddy_AddNote").build());

                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    storeNote();
                }
                return false;
            }
        });


        // hide keyboard
        photoBtn.setOnTouchListener(getHideKeyboardTouchListener());
        // The same listener goes on the buttons, the clock and the root view, so a press anywhere
        // outside the note hides the keyboard and saves the note.
        locateBtn.setOnTouchListener(getHideKeyboardTouchListener());
        timerView.setOnTouchListener(getHideKeyboardTouchListener());
        v.setOnTouchListener(getHideKeyboardTouchListener());

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.parking_buddy, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only reset_item is acted on here, and clearing is confirmed in a dialog first; only its
        // OK button calls reset.
        if (item.getItemId() == R.id.reset_item)
        {
            Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
            t.send(new HitBuilders.EventBuilder().setCategory("Parking_Buddy").setAction("Clear_All").setLabel("Parking_Buddy_Clear_All").build());

            if (getActivity() == null)
            {
                return false;
            }

            final CustomAlertDialog okCancelDlg = new CustomAlertDialog(getActivity());

            View view = getActivity().getLayoutInflater().inflate(R.layout.ok_cancel_dialog, null);
            okCancelDlg.setView(view);
            View titleView = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_bar, null);
            TextView titleText = (TextView) titleView.findViewById(R.id.dialog_title_bar_title);
            // The font is loaded from the asset path held in a string resource and applied to the
            // title and both buttons.
            Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.pb_dialog_fontfamily));
            titleText.setTypeface(custom_font);
            titleText.setText(R.string.pb_clearDlgTitle);
            okCancelDlg.setCustomTitle(titleView);

            TextView msgTxtView = (TextView) view.findViewById(R.id.msgText);
            msgTxtView.setText(R.string.pb_clearDlgMsg);

            Button okBtn = (Button) view.findViewById(R.id.okBtn);
            okBtn.setTypeface(custom_font);
            Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
            cancelBtn.setTypeface(custom_font);

            okBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    reset();
                    okCancelDlg.dismiss();

                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    okCancelDlg.dismiss();
                }
            });
            okCancelDlg.show();
        }

        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stops the per-second refresh and saves the current note text, so edits are kept when the
        // screen is left.
        onFragmentMadeInvisible();
        storeNote();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A hidden fragment is not shown here; onHiddenChanged restarts its refresh when it
        // becomes visible.
        if (!isHidden())
        {
            onFragmentMadeVisible();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling the Timer ends its thread; hiding and pausing cancel only the task.
        if (updateTimeTimer != null)
        {
            updateTimeTimer.cancel();
            updateTimeTimer = null;
            updateTimerTask = null;
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Hide and show changes during detach or activity shutdown are ignored, since the rest of
        // this method needs a live activity.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (hidden)
        {
            onFragmentMadeInvisible();
        }
        else
        {
            // Reloads from preferences before restarting the refresh, so the views match what is
            // stored.
            restoreState();
            onFragmentMadeVisible();
        }
    }

    public View getClockControls()
    {
        return this.timerControls;
    }

    public TimerView getClock()
    {
        return this.timerView;
    }


    /**
     * Clears the model's data (it is given the cache directory), saves that empty state, then puts
     * the buttons back to their icons, empties the note and cancels the alarm. When detached, it
     * only prints an error.
     */
    public void reset()
    {
        if (getActivity() == null)
        {
            System.out.println("Error condition: PB ParkingBuddyFragment.reset() called but getActivity() returns null");
        }
        else
        {
            // clear data from model
            model.reset(getActivity().getCacheDir());
            // now save state
            SharedPreferences prefs = getActivity().getSharedPreferences(PARKING_BUDDY_SETTINGS, Context.MODE_PRIVATE);
            model.storeTo(prefs, getActivity());

            // reset the timer view
            resetTimer();
            this.locateBtn.setImageBitmap(null, R.drawable.pb_ico_pin);
            this.locateBtn.invalidate();
            this.photoBtn.setImageBitmap(null, R.drawable.pb_ico_camera);
            this.noteTxtArea.editText.setText(null);
            cancelAlarm();
        }

    }


    public void setLaunchedBy(String entity)
    {

        if ("notification".equals(entity))
        {



        }
    }

    /**
     * Results other than RESULT_OK are ignored for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();

        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == TIME_ZONE_RSTL_CODE)
            {
                // process time zone results
                String value = (String) data.getCharSequenceExtra("com.zendania.cm.pb.timezone");
                // No value clears both the timer and the alarm. "unlimited" restarts the timer
                // from now with -1 as the end time and sets no alarm.
                if (value == null)
                {
                    resetTimer();
                    cancelAlarm();
                }
                else if ("unlimited".equals(value))
                {
                    resetTimer();
                    cancelAlarm();
                    initTimer(System.currentTimeMillis(), -1);
                }
                else if ("other".equals(value))
                {
                    // not yet supported
                }
                else
                {
                    try
                    {
                        // Any other value is read as minutes. For example, "60" gives an end time
                        // 3,600,000 ms from now and an alarm after 50 minutes with the ten-minute
                        // warning, while "5" gives an alarm after 5 minutes with the plain
                        // message. The new alarm uses the same PendingIntent, so it replaces an
                        // earlier one.
                        int minutes = Integer.valueOf(value);
                        resetTimer();
                        initTimer(System.currentTimeMillis(), System.currentTimeMillis() + minutes * 60 * 1000);
                        if (minutes > 10)
                        {
                            setupAlarm(minutes - 10, true);
                        }
                        else
                        {
                            setupAlarm(minutes, false);
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        // A value that is not a number clears the timer and leaves any alarm as it
                        // was.
                        resetTimer();
                    }

                }
            }
            else if (requestCode == LOCATE_CAR_RSTL_CODE)
            {
                // process result
                byte bytes[] = data.getExtras().getByteArray("MapSnapshot");
                if (bytes != null)
                {
                    Bitmap snapshot = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    locateBtn.setImageBitmap(snapshot, R.drawable.pb_ico_pin);
                    model.setMapSnap(snapshot, activity.getCacheDir());
                }

                // Coordinates missing from the result are stored as -1.
                double lat = data.getDoubleExtra("lat", -1);
                double lng = data.getDoubleExtra("lng", -1);
                model.setLat(lat);
                model.setLng(lng);

                storePrefs();

            }
            else if (requestCode == TAKE_PHOTO_RSTL_CODE || requestCode == PREVIEW_PHOTO_RSTL_CODE)
            {
                // A camera result that wrote no file shows its "data" bitmap directly. Otherwise the
                // photo is read from the file written through EXTRA_OUTPUT. A preview result also
                // rebuilds the thumbnail from the file.
                File photoFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "parking_buddy_photo.png");
                // File.length also returns 0 for a file that does not exist. Because the photo
                // click deletes the file first, a length of 0 here means the camera wrote nothing.
                if (requestCode != PREVIEW_PHOTO_RSTL_CODE && data != null && photoFile.length() == 0)
                {
                    if (data.hasExtra("data"))
                    {
                        Bitmap thumbnail = (Bitmap) data.getParcelableExtra("data");
                        photoBtn.setImageBitmap(thumbnail, R.drawable.pb_ico_camera);
                    }
                }
                else
                {
                    // scale and load this photo
                    int w = photoBtn.getWidth() - 10;
                    int h = photoBtn.getHeight() - 10;

                    File rphotoFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "parking_buddy_photo_lr.jpg");
                    long photoSize = photoFile.length();

                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    size.x = 700;
                    size.y = 1280;
                    // The orientation is read from the camera's file and passed to the first
                    // scaling pass; the second pass reads the JPEG copy with 0.
                    int orientation = Utils.getImageOrientation(photoFile);
                    Bitmap tb = Utils.createThumbnail(w, h, photoFile, orientation, Bitmap.CompressFormat.JPEG);
                    try
                    {
                        FileOutputStream out = new FileOutputStream(rphotoFile);
                        // This quality-50 JPEG is the file the photo click later opens in the
                        // preview.
                        tb.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The bitmap is released once written; if writing failed, the preview and the
                    // second pass have only whatever the file already held.
                    tb.recycle();

                    // prepare one for setting thumbnail
                    Bitmap thumbnail = Utils.createThumbnail(w, h, rphotoFile, 0, null);
                    //   cut out edges
                    if (thumbnail.getWidth() > w && thumbnail.getHeight() > h)
                    {
                        thumbnail = Bitmap.createBitmap(thumbnail, (thumbnail.getWidth() - w) / 2, (thumbnail.getHeight() - h) / 2, w, h);
                    }
                    photoBtn.setImageBitmap(thumbnail, R.drawable.pb_ico_camera);
                    model.setPhoto(thumbnail, activity.getCacheDir());
                }
            }

        }
    }


    /**
     * Cancels any running refresh, sets the period, and schedules an immediate refresh repeating
     * every 1000 ms if the timer then counts as set, then saves. Scheduling needs updateTimeTimer
     * to have been created by onFragmentMadeVisible.
     */
    void initTimer(long startTime, long endTime)
    {
        resetTimer();
        model.getParkingTimer().setPeriod(startTime, endTime);
        if (model.getParkingTimer().isSet() && updateTimerTask == null)
        {
            updateTimerTask = new UpdateTimerTask();
            updateTimeTimer.schedule(updateTimerTask, 0, 1000);
        }

        storePrefs();
    }

    /**
     * Clears the model's timer, cancels the refresh and purges it from the Timer's queue, then
     * redraws the empty state.
     */
    void resetTimer()
    {
        model.getParkingTimer().reset();
        if (updateTimerTask != null)
        {
            updateTimerTask.cancel();
            updateTimerTask = null;
            updateTimeTimer.purge();
        }
        updateTimerView();
    }

    boolean isTimerSet()
    {
        return this.model.getParkingTimer().isSet();
    }

    /**
     * Shows "Set time" when no period is set and the remaining-time text otherwise; the clock gets
     * the elapsed percentage either way. Once the period has expired the refresh stops itself, so
     * the last drawing stays.
     */
    void updateTimerView()
    {
        ParkingTimer parkingTimer = model.getParkingTimer();
        if (!parkingTimer.isSet())
        {
            timerControls.setTimerOn(false);
            timerControls.setRemainingTime("Set time");
        }
        else
        {
            timerControls.setTimerOn(true);
            timerControls.setRemainingTime(parkingTimer.getTimeAsText());
        }

        // update clock
        timerView.update(parkingTimer.getEllapsedPercentage());


        if (updateTimerTask != null && parkingTimer.hasExpired())
        {
            updateTimerTask.cancel();
            updateTimerTask = null;
            updateTimeTimer.purge();
        }
    }

    /**
     * The per-second refresh. Each run posts updateTimerView to the UI thread, because the Timer
     * calls run on its own thread and views may only be changed on the UI thread.
     */
    public class UpdateTimerTask extends TimerTask
    {
        private boolean cancelled = false;

        @Override
        public boolean cancel()
        {
            cancelled = true;
            return super.cancel();
        }

        @Override
        public void run()
        {
            // A run that fires after the fragment is detached does nothing.
            if (getActivity()!=null)
            {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    updateTimerView();
                }
            });            }

        }
    }

    /**
     * Needs an attached activity and the views already found; it also makes sure the alarm
     * receiver is registered.
     */
    private void restoreState()
    {
        SharedPreferences prefs = getActivity().getSharedPreferences(PARKING_BUDDY_SETTINGS, Context.MODE_PRIVATE);
        model.restoreFrom(prefs, getActivity());
        locateBtn.setImageBitmap(model.getMapSnap(), R.drawable.pb_ico_pin);
        photoBtn.setImageBitmap(model.getPhoto(), R.drawable.pb_ico_camera);
        if (model.getNote() != null)
        {
            noteTxtArea.editText.setText(model.getNote());
        }

        setupAlarmReceiver();
    }

    /**
     * Cancels only the task; the Timer thread is kept for the next time the fragment is shown.
     */
    private void onFragmentMadeInvisible()
    {
        if (updateTimerTask != null)
        {
            updateTimerTask.cancel();
            updateTimerTask = null;
            updateTimeTimer.purge();
        }
    }

    /**
     * Draws once at once, then schedules the refresh only for a set, unexpired period with no task
     * already running, so showing the fragment twice does not double the refresh.
     */
    private void onFragmentMadeVisible()
    {
        updateTimerView();
        if (updateTimeTimer == null)
        {
            updateTimeTimer = new Timer();
        }
        if (model.getParkingTimer().isSet() && !model.getParkingTimer().hasExpired() && updateTimerTask == null)
        {
            updateTimerTask = new UpdateTimerTask();
            updateTimeTimer.schedule(updateTimerTask, 0, 1000);
        }
    }

    private void storePrefs()
    {
        SharedPreferences prefs = getActivity().getSharedPreferences(PARKING_BUDDY_SETTINGS, Context.MODE_PRIVATE);
        model.storeTo(prefs, getActivity());
    }

    /**
     * Saves only when the text differs from the model's note, so the frequent calls from touches
     * and onPause do not rewrite the preferences. An empty field yields "" rather than null, so
     * the null branch runs only when getText returns null.
     */
    private void storeNote()
    {
        String noteText = null;
        if (noteTxtArea.editText.getText() != null)
        {
            noteText = noteTxtArea.editText.getText().toString();
        }
        if (noteText != null)
        {
            if (model.getNote() == null || !model.getNote().equals(noteText))
            {
                model.setNote(noteText);
                storePrefs();
            }
        }
        else
        {
            if (model.getNote() != null)
            {
                model.setNote(null);
                storePrefs();
            }
        }

    }

    /**
     * The host must be MainActivity. Its alert receiver is registered for the alarm action unless
     * it reports that it is already set up.
     */
    private void setupAlarmReceiver()
    {

        MainActivity activity = (MainActivity) getActivity();
        if (!activity.isPbAlertReceiverInit())
        {
            getActivity().registerReceiver(activity.getPbAlertReceiver(), new IntentFilter("com.zendania.racv.parkingbuddy.alarm"));
        }

    }
    /**
     * Builds a PendingIntent with the same action and request code that setupAlarm uses;
     * AlarmManager.cancel matches on these, so an alarm set earlier is cancelled, even one set by
     * an earlier fragment instance.
     */
    private void cancelAlarm()
    {
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        if (alarmIntent==null)
        {
            alarmIntent = PendingIntent.getBroadcast(getActivity(), 0, new Intent("com.zendania.racv.parkingbuddy.alarm"), 0);
        }
        am.cancel(alarmIntent);
        alarmIntent=null;
    }

    /**
     * Schedules a waking broadcast on the elapsed-realtime clock, which is not affected by
     * wall-clock changes, and chooses the message the receiver will show. For example, 50 minutes
     * with true fires after 3,000,000 ms with the ten-minute warning text.
     */
    private void setupAlarm(int minutes, boolean timeEllapsesTenMinsAfterAlarm)
    {

        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        if (alarmIntent==null)
        {
            alarmIntent = PendingIntent.getBroadcast(getActivity(), 0, new Intent("com.zendania.racv.parkingbuddy.alarm"), 0);
        }
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + minutes * 60 * 1000, alarmIntent);
        MainActivity activity = (MainActivity) getActivity();
        if (timeEllapsesTenMinsAfterAlarm)
        {
            activity.getPbAlertReceiver().updateMsg(getString(R.string.pb_ten_mins_alert_msg));
        }

        else
        {
            activity.getPbAlertReceiver().updateMsg(getString(R.string.pb_alert_msg));
        }
    }

    /**
     * The listener returns false, so touched buttons and views still get their clicks and other
     * touch handling.
     */
    private View.OnTouchListener getHideKeyboardTouchListener()
    {
        if (hideKeyboardListener == null)
        {
            hideKeyboardListener = new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    boolean handled = false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        hideKeyboard();
                        storeNote();
                    }
                    return handled;
                }
            };
        }
        return hideKeyboardListener;
    }

    /**
     * Hides the soft keyboard using the note field's window token; nothing happens if the keyboard
     * is not showing.
     */
    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.noteTxtArea.editText.getWindowToken(), 0);
    }


}
