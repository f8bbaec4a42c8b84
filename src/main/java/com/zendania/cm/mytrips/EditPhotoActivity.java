/*
 * Shows one photo from a stored album and lets the user edit its info text and location, delete
 * it, or mark it as the album cover. onCreate reads the album and photo ids from the intent, loads
 * the shared model through MyTripsFragment, and fills both the read-only labels and the edit
 * fields. setEditModeOn switches between view mode (labels) and edit mode (fields plus OK/Cancel
 * bar) and rearranges the RelativeLayout rules. The inner SearchViewHelper loads place suggestions
 * through a CursorLoader and geocodes the chosen text, and the Done handler reads its location and
 * locationUpdated fields. Edits change the photo object in place, and goingBack persists the model
 * only when photoChanged is set.
 */
package com.zendania.cm.mytrips;

import android.app.ActionBar;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zendania.android.maps.GeocodeTaskListener;
import com.zendania.android.maps.GeocodingTask;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.cardetails.widgets.OKCancelButtonBar;
import com.zendania.cm.mytrips.model.Album;
import com.zendania.cm.mytrips.model.AlbumModel;
import com.zendania.cm.mytrips.model.Photo;
import com.zendania.cm.mytrips.widgets.ButtonEditText;
import com.zendania.cm.mytrips.widgets.PhotoView;
import com.zendania.cm.ui.ToastUtil;

public class EditPhotoActivity extends BaseFragmentActivity {


    private OKCancelButtonBar btnBar = null;

    private PhotoView photoView = null;

    /**
     * Holds the location label as its first child and is shown or hidden as a whole.
     */
    private ViewGroup localionLbContainer = null;

    private ButtonEditText infoFld = null;
    private SearchView locationFld = null;
    private TextView locationLbl = null;
    private TextView infoLbl = null;
    /**
     * Stays null until onCreateOptionsMenu runs, so setEditModeOn checks it before use.
     */
    private MenuItem editPhotoItem = null;

    private AlbumModel model = null;
    private Album album = null;
    private  Photo photo = null;

    private SearchViewHelper svh = null;
    private boolean editModeOn = false;
    /**
     * Set by Done or by a confirmed delete; it decides whether goingBack persists the model and is
     * returned as the refreshPhotos extra.
     */
    private boolean photoChanged = false;

    /**
     * Stays null when the photo has no coordinates; a latitude or longitude of exactly 0.0 counts
     * as no location here.
     */
    private LatLng initialPhotoLoc = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mt_activity_edit_photo);
        setupActionBar();

        btnBar = (OKCancelButtonBar)findViewById(R.id.mt_ok_cancel_bar);
        photoView = (PhotoView)findViewById(R.id.mt_photo_view);
        localionLbContainer =
            (ViewGroup)findViewById(R.id.mt_photo_location_label_container);
        locationLbl = (TextView)localionLbContainer.getChildAt(0);
        infoLbl = (TextView)findViewById(R.id.mt_photo_info_label);
        locationFld = (SearchView)findViewById(R.id.mt_photo_location);
        infoFld =  (ButtonEditText)findViewById(R.id.mt_photo_info);
        infoFld.setButtonIcons(null, null);
        infoFld.getEditText().setHint(R.string.mt_info_fld_hint);

        // The caller must supply both ids as int extras; the photo is then looked up inside the
        // album found by albumId.
        int albumId = getIntent().getExtras().getInt("albumId");
        int photoId = getIntent().getExtras().getInt("photoId");
        model = MyTripsFragment.loadModel();
        album = model.getAlbum(albumId);
        photo = album.getPhoto(photoId);

        if (photo.getLat() != 0.0 && photo.getLng() != 0.0) {
            initialPhotoLoc = new LatLng(photo.getLat(), photo.getLng());
        }

        // The last argument tells the view whether this photo is currently the album's cover.
        photoView.setPhoto(photo, album.getAlbumFolder(), album.getCoverPhotoId() == photo.getId());

        infoLbl.setText(photo.getInfo());
        locationLbl.setText(photo.getLocName());

        infoFld.getEditText().setText(photo.getInfo());

        // Expands the SearchView so its text field is visible at once instead of only its search
        // icon.
        locationFld.setIconified(false);
        locationFld.setQueryHint(getResources().getString(R.string.mt_location_fld_hint));
        // Passing false fills the field without submitting it, so no geocoding starts here.
        locationFld.setQuery(photo.getLocName(), false);

        // Must run after setContentView, because it walks the inflated SearchView's child views.
        adjustLocationFldTextSize();

        // After a successful geocode the helper moves focus to the info text field.
        svh = new SearchViewHelper(locationFld, this, infoFld.getEditText());

        // init is true so the layout is applied even though editModeOn already equals false.
        setEditModeOn(false, true);

        btnBar.getDoneButton().setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    // Set even if nothing was edited, so pressing Done always makes goingBack
                    // persist the model.
                    photoChanged = true;
                    photo.setInfo(infoFld.getEditText().getText().toString());
                    photo.setLocName(locationFld.getQuery().toString());
                    // Coordinates change only when the helper reported a location change: a
                    // geocoded location replaces them, while a null location clears a photo that
                    // had coordinates to 0,0, which the check in onCreate treats as no location.
                    // Example: clearing the field for a photo at (48.1, 11.5) without geocoding
                    // sets locationUpdated with location null, so lat and lng become 0.
                    if (svh != null && svh.locationUpdated) {
                        if (svh.getLocation() != null) {
                            photo.setLat(svh.getLocation().getLatitude());
                            photo.setLng(svh.getLocation().getLongitude());
                        }
                        else if (initialPhotoLoc != null) {
                            photo.setLat(0);
                            photo.setLng(0);
                        }
                    }
                    // Labels are refreshed before leaving edit mode, so label visibility is
                    // computed from the new values.
                    infoLbl.setText(photo.getInfo());
                    locationLbl.setText(photo.getLocName());
                    // Only a true cover state is written back to the album.
                    if (photoView.isCoverPhoto()) {
                        album.setCoverPhotoId(photo.getId());
                    }
                    com.zendania.cm.cardetails.Utils.hideKeyboard(EditPhotoActivity.this, photoView);
                    setEditModeOn(false);

                }
            }
        );

        btnBar.getCancelButton().setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {

                    // reset the fields to their default values.
                    infoLbl.setText(photo.getInfo());
                    locationLbl.setText(photo.getLocName());
                    // The photo is not mutated until Done, so these values are the last saved
                    // ones.
                    locationFld.setQuery(photo.getLocName(), false);
                    infoFld.getEditText().setText(photo.getInfo());
                    if (svh != null) {
                        // Drops any pending geocode result so a later Done does not apply it.
                        svh.location = null;
                        svh.locationUpdated = false;
                    }

                    com.zendania.cm.cardetails.Utils.hideKeyboard(EditPhotoActivity.this, photoView);
                    setEditModeOn(false);
                }
            }
        );
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from duplicating if the menu is rebuilt.
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_trips_edit_photo, menu);

        menu.findItem(R.id.mt_remove_photo);

        // Kept so setEditModeOn can hide the edit action while editing.
        editPhotoItem = menu.findItem(R.id.mt_edit_photo);

        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        // Up navigation goes through goingBack like the back key, so the result and persistence
        // happen either way.
        if(item.getItemId() == android.R.id.home) {

            goingBack();
        }
        else if(item.getItemId() == R.id.mt_edit_photo) {

            setEditModeOn(true);
        }
        else if(item.getItemId() == R.id.mt_remove_photo) {

            // The photo is removed only after the user confirms, and photoChanged makes goingBack
            // persist the removal.
            Utils.showConfirmationDialog(this,
                getResources().getString(R.string.mt_del_photo_dlg_title),
                getResources().getString(R.string.mt_del_photo_dlg_msg),
                new Runnable() {
                    public void run() {

                        album.removePhoto(photo.getId());
                        photoChanged = true;
                        goingBack();
                    }
                }
            );
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public boolean onKeyDown(
        int keyCode,
        KeyEvent event
    ) {
        boolean handled;
        // The back key is intercepted so the activity always finishes through goingBack with a
        // result intent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goingBack();
            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // photoView can still be null if the activity is detached before onCreate finished.
        if (photoView != null) {
            photoView.clearPhoto();
        }
    }


    /**
     * Public entry point; it does nothing when the requested mode is already active.
     */
    public void setEditModeOn(boolean editModeOn) {
        setEditModeOn(editModeOn, false);
    }


    private void setEditModeOn(boolean editModeOn, boolean init) {

        // init forces the update on first setup even when the mode is unchanged.
        if (this.editModeOn != editModeOn || init) {

            this.editModeOn = editModeOn;

            // A label appears only outside edit mode and when its text is non-blank; for example
            // an info text of three spaces trims to length 0 and stays hidden.
            boolean infoLblVisible =
                !editModeOn
                && photo.getInfo() != null
                && photo.getInfo().trim().length() > 0;

            boolean locationLblVisible =
                !editModeOn
                && photo.getLocName() != null
                && photo.getLocName().trim().length() != 0;

            infoLbl.setVisibility(infoLblVisible ? View.VISIBLE:View.GONE);
            localionLbContainer.setVisibility(locationLblVisible ? View.VISIBLE:View.GONE);
            infoFld.setVisibility(editModeOn ? View.VISIBLE:View.GONE);
            locationFld.setVisibility(editModeOn ? View.VISIBLE:View.GONE);
            btnBar.setVisibility(editModeOn ? View.VISIBLE:View.GONE);

            // The photo view's position depends on which views below it are visible.
            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)photoView.getLayoutParams();

            if (editModeOn) {
                // addRule with 0 removes a rule; in edit mode the photo sits above the location
                // field.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ABOVE, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.mt_photo_location);
            }
            else {
                params.addRule(RelativeLayout.ABOVE, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.mt_photo_location_label_container);

                // In view mode the photo sits above the location label if shown, otherwise above
                // the info label, otherwise ALIGN_PARENT_BOTTOM is added.
                if (locationLblVisible) {
                    params.addRule(RelativeLayout.ABOVE, R.id.mt_photo_location_label_container);
                }
                else if (infoLblVisible) {
                    params.addRule(RelativeLayout.ABOVE, R.id.mt_photo_info_label);
                }
                else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }

                // With both labels, the location container is stacked above the info label; with
                // only the location label, the container is pinned to the bottom.
                if (infoLblVisible) {

                    if (locationLblVisible) {
                        params =
                            (RelativeLayout.LayoutParams)localionLbContainer.getLayoutParams();

                        params.addRule(RelativeLayout.ABOVE, R.id.mt_photo_info_label);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    }
                }
                else if (locationLblVisible) {

                    params =
                        (RelativeLayout.LayoutParams)localionLbContainer.getLayoutParams();

                    params.addRule(RelativeLayout.ABOVE, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            }

            // PhotoView keeps its own edit-mode state, which it switches here.
            this.photoView.setEditModeOn(editModeOn);

            // On the first call from onCreate the menu is normally not created yet, so this step
            // is skipped.
            if (editPhotoItem != null) {
                editPhotoItem.setVisible(!editModeOn);
            }
        }
    }


    /**
     * The result is always RESULT_OK and carries both ids so the caller can find the photo;
     * refreshPhotos tells it whether anything changed.
     */
    private void goingBack() {

        if (photoChanged) {
            MyTripsFragment.persistModel(model);
        }

        Intent rsltIntent = new Intent();
        rsltIntent.putExtra("refreshPhotos", photoChanged);
        rsltIntent.putExtra("albumId", album.getId());
        rsltIntent.putExtra("photoId", photo.getId());

        setResult(RESULT_OK, rsltIntent);

        finish();
    }


    /**
     * Reaches the SearchView's internal AutoCompleteTextView by fixed child indexes; a different
     * internal SearchView layout would make these casts or lookups fail.
     */
    private void adjustLocationFldTextSize() {

        LinearLayout textContainer =
            ((LinearLayout) ((LinearLayout)((LinearLayout) locationFld.getChildAt(0)).getChildAt(2)).getChildAt(1));

        AutoCompleteTextView autoComplete = (AutoCompleteTextView)textContainer.getChildAt(0);

        // The dimension is read in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        float ts = getResources().getDimensionPixelSize(R.dimen.content_text_size);

        autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
    }


    private void setupActionBar() {

        ActionBar actionBar = getActionBar();

        actionBar.setIcon(R.drawable.my_trip_icon);

        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    /**
     *  Handles search text entries, queries the place provider
     *  for suggestions, geocodes the chosen location
     *  and displays suggestions if any.
     */
    class SearchViewHelper implements
        GeocodeTaskListener,
        LoaderManager.LoaderCallbacks<Cursor>
    {

        /**
         * The text field whose query is watched and which shows the suggestions.
         */
        private SearchView searchView = null;
        private Context context = null;
        /**
         * Receives focus once a typed or chosen location has been geocoded.
         */
        private View widgetFocusedNext = null;
        protected CursorAdapter searchAdapter = null;
        /**
         * The last filter text; it is also the selection argument for the place loaders and the
         * text geocoded on a suggestion click.
         */
        protected String queryText = null;
        /**
         * -1 means the query was typed and submitted, otherwise it is the position of the clicked
         * suggestion.
         */
        protected int selectedPosition = -1;

        /**
         * Null until a geocode returns a result, and null again after a failed geocode or a
         * Cancel.
         */
        private Location location = null;
        private GeocodingTask geocodingTask;
        /**
         * Read by the Done handler; set by any geocode callback or by clearing the field of a
         * photo that had a location name, and reset by Cancel.
         */
        private boolean locationUpdated = false;


        public SearchViewHelper(
            SearchView searchView,
            Context activContext,
            View widgetFocusedNext
        ) {
            this.searchView = searchView;
            this.context = activContext;
            this.widgetFocusedNext = widgetFocusedNext;

            configureSearch();
        }


        public Location getLocation() {
            return location;
        }


        /**
         * Uses the searchable configuration of the application's main activity, and maps each
         * cursor's description column to text1; the adapter starts with no cursor until a loader
         * finishes.
         */
        protected void configureSearch() {

            SearchManager searchManager =
                (SearchManager)getSystemService(Context.SEARCH_SERVICE);

            searchAdapter = new SimpleCursorAdapter(context,
                R.layout.location_row, null,
                new String[] { "description" },
                new int[] { android.R.id.text1 }, 0);

            MainApplication application = (MainApplication)getApplication();

            ComponentName name =
                new ComponentName(EditPhotoActivity.this, application.getMainActivityClass());

            SearchableInfo inf = searchManager.getSearchableInfo(name);

            searchView.setSearchableInfo(inf);
            searchView.setSuggestionsAdapter(searchAdapter);

            searchView
                .setOnQueryTextListener(
                    new SearchView.OnQueryTextListener() {
                        // A typed submission clears any suggestion selection and geocodes the raw
                        // text.
                        public boolean onQueryTextSubmit(String query) {

                            searchView.clearFocus();
                            selectedPosition = -1;  // no suggestion selected
                            queryText = query;
                            getQueryLocation(query);

                            return true;
                        }

                        public boolean onQueryTextChange(String newText) {

                            boolean consumed = true;

                            // Empty text becomes null so it compares equal to a cleared queryText.
                            String newFilter = !TextUtils.isEmpty(newText)?newText:null;

                            // Clearing the field for a photo that had a location name marks the
                            // location as changed, so Done can clear the coordinates unless a
                            // geocode result is still held.
                            if (newFilter == null &&
                                (photo.getLocName() != null
                                    && photo.getLocName().trim().length() != 0)) {

                                locationUpdated = true;
                            }

                            // The loader restarts only when the text differs from the last one;
                            // for example queryText "Par" and newText "Pari" restart loader 0,
                            // while newText "" just sets queryText to null. Returning false then
                            // leaves further handling to the SearchView.
                            if ((queryText != null || newFilter != null) &&
                                (queryText == null || !queryText.equals(newFilter)))
                            {
                                queryText = newFilter;

                                if (queryText != null) {
                                    getSupportLoaderManager().restartLoader(
                                        0, null, SearchViewHelper.this);
                                }
                                consumed = false;
                            }
                            return consumed;
                        }
                    }
                );


            searchView.setOnSuggestionListener(
                new SearchView.OnSuggestionListener() {
                    // Returning false leaves suggestion highlighting to the SearchView.
                    public boolean onSuggestionSelect(int position) {

                        // silently ignored
                        return false;
                    }


                    // The clicked row's description becomes the query text and is geocoded;
                    // returning true stops the SearchView from handling the click itself.
                    public boolean onSuggestionClick(int position) {

                        selectedPosition = position;

                        CursorAdapter suggestionsAdapter = searchView.getSuggestionsAdapter();
                        Cursor cursorItem = (Cursor) suggestionsAdapter.getItem(position);

                        int selTextIndex = cursorItem
                            .getColumnIndexOrThrow("description");

                        queryText = cursorItem.getString(selTextIndex);

                        getQueryLocation(queryText);

                        return true;
                    }
                }
            );
        }


        protected void getQueryLocation(String query) {
            // A new task is created for every lookup; it uses the region string, and "EditPhoto"
            // is the identifier passed on to the listener.
            geocodingTask = new GeocodingTask(context, getString(R.string.region), "EditPhoto" , this);
            geocodingTask.execute(query);
        }


        /**
         * Geocoding callback; locationUpdated is set even when the lookup fails, so a later Done
         * with a null location clears the photo's coordinates.
         */
        public void updateNewLocation(Location location, String identifier) {

            this.location = location;
            locationUpdated = true;

            if (location == null) {
                // The location search failed.
                ToastUtil
                    .displayToast(
                        EditPhotoActivity.this,
                        getString(R.string.location_not_recognised));
            }
            else {
                // Shows the geocoded text without submitting it again.
                searchView.setQuery(queryText, false);

                // Focus on next widget once the user has submitted the search.
                widgetFocusedNext.requestFocus();
            }
        }


        /**
         * Loader 0 queries the place provider's search URI and loader 1 its details URI, both with
         * queryText and the region as selection arguments; any other id yields null.
         */
        public Loader<Cursor> onCreateLoader(int id, Bundle data) {

            Loader<Cursor> loaderToReturn = null;

            MainApplication application = (MainApplication)getApplication();

            if (id == 0) {
                loaderToReturn =
                    new CursorLoader(
                        context,
                        application.getPlaceProviderSearchUri(),
                        null,
                        null,
                        new String[] {
                            queryText,
                            EditPhotoActivity.this.getString(R.string.region)
                        },
                        null
                    );
            }
            else if (id == 1) {
                loaderToReturn =
                    new CursorLoader(
                        context,
                        application.getPlaceProviderDetailsUri(),
                        null,
                        null,
                        new String[] {
                            queryText,
                            EditPhotoActivity.this.getString(R.string.region)
                        },
                        null
                    );
            }
            return loaderToReturn;
        }


        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The new cursor replaces the adapter's current one; the loader manages the cursors'
            // lifetime.
            searchAdapter.swapCursor(data);
        }


        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
