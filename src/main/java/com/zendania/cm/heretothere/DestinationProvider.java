/*
 * Keeps the user's saved travel destinations in memory and mirrors each one into a
 * SharedPreferences store, where every field sits under a key made of a prefix plus the
 * destination's slot index. One shared instance is built lazily. Building it loads the stored
 * slots, or on the first run seeds defaults from bundled properties files, and wires a
 * ResultReceiver to the backend actions object when smart addresses are enabled. Edits go through
 * addDestination, updateDestination or setDestinations, each of which changes the list and commits
 * the keys at the item's list position. Backend sync handles one destination at a time through
 * currentUpdateIndex, uploading a missing image first and resuming when the upload result arrives.
 */
package com.zendania.cm.heretothere;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.image.UploadImageResponse;
import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.smartaddress.SmartAddress;
import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.GlobalSetting;
import com.zendania.cm.util.ImageUtil;
import com.zendania.cm.util.PropertyReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DestinationProvider {

    /**
     * Every key prefix in this class has the slot index appended, so the country of the
     * destination at position 2 is stored under "destinationAddressCountry_2"; slots run from 0 to
     * MAX_DESTINATIONS - 1.
     */
    private static final String DESTINATION_ADDRESS_COUNTRY = "destinationAddressCountry_";
    /**
     * Created lazily by getInstance and cleared by deleteInstance; it keeps the Context it was
     * first built with.
     */
    private static DestinationProvider instance;

    /**
     * Bounds the number of slots: loading reads at most this many, and setDestinations writes or
     * clears exactly this many, indices 0 to 5.
     */
    public static final int MAX_DESTINATIONS = 6;
    public static final int MAX_FAVOURITE_DESTINATIONS = 3;
    /**
     * Stored as a single unindexed key, read back at the end of loadDestinations on both of its
     * paths.
     */
    private static final String AVOID_TOLLS = "avoidTolls";
    private static final String DESTINATION_ADDRESS = "destinationAddress_";
    private static final String DESTINATION_NAME = "destinationName_";
    private static final String DESTINATION_ICON = "destinationIcon_";
    private static final String DESTINATION_IS_FAVOURITE = "destinationIsFavourite_";
    private static final String DESTINATION_LATITUDE = "destinationLatitude_";
    private static final String DESTINATION_LONGITUDE = "destinationLongitude_";
    private static final String DESTINATION_TRAVEL_TIME = "destinationTravelTime_";
    private static final String DESTINATION_CONGESTION = "destinationCongestion_";
    private static final String DESTINATION_ADDRESS_STREET = "destinationAddressStreet_";
    private static final String DESTINATION_ADDRESS_SUBURB = "destinationAddressSuburb_";
    private static final String DESTINATION_ADDRESS_STATE = "destinationAddressState_";
    private static final String DESTINATION_ADDRESS_POSTCODE = "destinationAddressPostcode_";
    private static final String DESTINATION_SMART_ADDRESS_ID = "destinationSmartAddressID_";
    private static final String DESTINATION_IMAGE_URL = "destinationImageUrl_";
    private static final String DESTINATION_IMAGE_ID = "destinationImageId_";
    /**
     * Flag meaning the defaults have already been seeded; once it is set, loads read the stored
     * slots instead of adding defaults again.
     */
    private static final String IGNORE_DEFAULTS = "ignoreDefaults";
    private Context context;
    /**
     * In-memory list whose positions match the slot indices in the preference keys; it is the same
     * object that getDestinations hands out.
     */
    private List<Destination> destinations;
    /**
     * Preference store from GlobalSetting that holds every slot key plus the toll and defaults
     * flags.
     */
    private SharedPreferences settings;
    private boolean avoidTolls;
    /**
     * Created only when GlobalSetting reports smart addresses during construction, and null
     * otherwise; updateDestination checks the same setting before using it.
     */
    private SmartAddressActions smartAddressActions;
    /**
     * Held only in memory by its setter and getter; nothing here writes it to the preferences.
     */
    private List<Destination> deletingDestinations;
    /**
     * Position in destinations of the item the backend sync is handling; reset to 0 when the sync
     * runs past the end of the list.
     */
    private int currentUpdateIndex;
    /**
     * One-shot listener, told when the sync passes the last destination and then cleared so it
     * fires only once.
     */
    private UpdateDestinationsListener updateDestinationsListener;

    public DestinationProvider(Context context) {
        this.context = context;
        settings = GlobalSetting.getDestinationProviderSetting(context);
        loadDestinations();
        if (GlobalSetting.hasSmartAddress(context)) {
            initSmartAddressActions();
        }
    }

    /**
     * The first caller's Context is kept for the life of the instance, and later contexts are
     * ignored until deleteInstance clears it.
     */
    public static DestinationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DestinationProvider(context);
        }
        return instance;
    }

    /**
     * After this, the next getInstance builds a fresh provider, which reloads everything from the
     * preferences.
     */
    public static void deleteInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    private void initSmartAddressActions() {
        // new Handler() binds to the Looper of the constructing thread, so results are delivered
        // on that thread and construction needs a thread that has a Looper.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Results without a serialized "command_response" entry are dropped with no
                // further action.
                if(resultData != null && resultData.containsKey("command_response")) {
                    CommandResponse response =  (CommandResponse)resultData.getSerializable("command_response");
                    processSmartAddressUpdateResult(resultCode, response);
                }
            }
        };
        smartAddressActions = new SmartAddressActions(context,resultReceiver);
    }

    /**
     * Result code 0 counts as success, and only UploadImage responses are acted on; other commands
     * and failed uploads leave currentUpdateIndex unchanged and do not resume the sync.
     */
    public void processSmartAddressUpdateResult(int resultCode, CommandResponse response) {
        if(resultCode == 0 && response.getName().equals("UploadImage")) {
            String imageId = ((UploadImageResponse) response).getImageId();
            // The uploaded image is fetched into local storage under its new id; the listener body
            // is empty, so the sync carries on without waiting for the save.
            ImageUtil.saveImageToLocal(context, ImageUtil.getImageUrl(context, imageId, "smartaddress"), imageId, new SaveImageListener() {
                @Override
                public void SaveComplete() {

                }
            });
            // Stores the new image id on the destination at currentUpdateIndex and re-enters the
            // sync, which now takes the plain update path for that item because its image id is
            // set.
            updateDestinationWithIndexAndImageId(imageId);
        }
    }

    /**
     * One step of the backend sync for the item at currentUpdateIndex. An item with an icon but no
     * image id is uploaded first, and the step resumes from processSmartAddressUpdateResult when
     * the upload succeeds. Any other item is saved locally and sent to the backend through
     * updateDestination. Once the index is at or past the list size, it returns to 0 and the
     * listener, if any, is notified and dropped. The upload branch calls smartAddressActions,
     * which exists only if smart addresses were enabled at construction.
     */
    private void updateDestinationWithIndex() {
        if(currentUpdateIndex < destinations.size()) {
            Destination destination = destinations.get(currentUpdateIndex);
            // An empty icon name means there is nothing to upload, and a non-null image id skips
            // the upload.
            if(!TextUtils.isEmpty(destination.getIconRes()) && destination.getImageId() == null) {
                smartAddressActions.uploadDestinationImage(destination.getIconRes(), "smartaddress");
            } else {
                updateDestination(destinations.get(currentUpdateIndex), true);
            }
        } else {
            currentUpdateIndex = 0;
            if (updateDestinationsListener != null) {
                updateDestinationsListener.updateComplete();
                updateDestinationsListener = null;
            }
        }
    }

    /**
     * Does nothing when the index is already past the end of the list, so a late result cannot
     * write outside it.
     */
    private void updateDestinationWithIndexAndImageId(String imageId) {
        if(currentUpdateIndex < destinations.size()) {
            Destination destination = destinations.get(currentUpdateIndex);
            destination.setImageId(imageId);
            updateDestinationWithIndex();
        }
    }

    /**
     * Builds the in-memory list. With the defaults flag set, it reads slots 0 to 5 in order and
     * stops at the first slot with no name, so a list saved as 2 items loads slots 0 and 1 only.
     * Without the flag, it seeds defaults instead.
     */
    private void loadDestinations() {
        destinations = new ArrayList<Destination>();

        boolean ignore = settings.getBoolean(IGNORE_DEFAULTS, false);

        if (ignore) {
            for (int i = 0; i < MAX_DESTINATIONS; i++) {
                String destinationName = settings.getString(DESTINATION_NAME + i, null);
                // Slots after a gap are never read; setDestinations removes unused names by
                // putting null, which keeps the stored slots contiguous.
                if (destinationName == null) {
                    // Reached the end of the list. Break!
                    break;
                }

                Destination destination = new Destination();
                destination.setName(destinationName);
                String destinationAddress = settings.getString(DESTINATION_ADDRESS + i, "");
                String destinationAddressStreet = settings.getString(DESTINATION_ADDRESS_STREET + i, "");
                String destinationAddressSuburb = settings.getString(DESTINATION_ADDRESS_SUBURB + i, "");
                String destinationAddressState = settings.getString(DESTINATION_ADDRESS_STATE + i, "");
                String destinationAddressPostcode = settings.getString(DESTINATION_ADDRESS_POSTCODE + i, "");
                String destinationAddressCountry = settings.getString(DESTINATION_ADDRESS_COUNTRY + i, "");
                String destinationIcon = settings.getString(DESTINATION_ICON + i, "");
                // Missing numbers default to -1 and missing coordinates to "0.0", which parses to
                // 0.0; parseDouble throws NumberFormatException if a stored coordinate is not a
                // number.
                int travelTime = settings.getInt(DESTINATION_TRAVEL_TIME + i, -1);
                int congestion = settings.getInt(DESTINATION_CONGESTION + i, -1);
                boolean isFavourite = settings.getBoolean(DESTINATION_IS_FAVOURITE + i, false);
                String latitude = settings.getString(DESTINATION_LATITUDE + i, "0.0");
                String longitude = settings.getString(DESTINATION_LONGITUDE + i, "0.0");
                destination.setAddress(destinationAddress);
                destination.setAddressStreet(destinationAddressStreet);
                destination.setAddressSuburb(destinationAddressSuburb);
                destination.setAddressState(destinationAddressState);
                destination.setAddressPostcode(destinationAddressPostcode);
                destination.setAddressCountry(destinationAddressCountry);
                destination.setIconRes(destinationIcon);
                destination.setEstimatedTime(travelTime);
                destination.setCongestion(congestion);
                destination.setFavourite(isFavourite);
                destination.setLatitude(Double.parseDouble(latitude));
                destination.setLongitude(Double.parseDouble(longitude));
                // These three default to null rather than "", and a null image id is what makes
                // the sync upload an icon.
                destination.setSmartAddressID(settings.getString(DESTINATION_SMART_ADDRESS_ID + i, null));
                destination.setImageUrl(settings.getString(DESTINATION_IMAGE_URL + i, null));
                destination.setImageId(settings.getString(DESTINATION_IMAGE_ID + i, null));
                destinations.add(destination);
            }
        } else {
            // The flag is committed before any default is added, so seeding happens once per store
            // and a later load takes the read path even if seeding throws.
            final SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(IGNORE_DEFAULTS, true);
            editor.commit();

            // The isMultiClubs setting chooses between theme-specific defaults and the plain
            // defaults.
            boolean isMultiClub = getIsMultiClubFlag();

            if(isMultiClub)
                addSpecificDefaultDestinations();
            else
                addDefaultDestinations();
        }

        // On the first run this is false unless the key was already stored.
        avoidTolls = settings.getBoolean(AVOID_TOLLS, false);
    }

    /**
     * Returns the live list rather than a copy: changes made through it alter the provider's state
     * but are not written to the preferences until setDestinations, addDestination or
     * updateDestination runs.
     */
    public List<Destination> getDestinations() {
        return destinations;
    }

    /**
     * Builds a new list on each call, holding the favourites in list order; the result is empty if
     * none are marked.
     */
    public List<Destination> getFavouriteDestinations() {
        List<Destination> favouriteDestinations = new ArrayList<Destination>();

        for (Destination $destination : destinations) {
            if ($destination.isFavourite()) {
                favouriteDestinations.add($destination);
            }
        }
        return favouriteDestinations;
    }

    /**
     * Adopts the given list object and rewrites all six slots in one commit. Positions past the
     * list size get null strings, which SharedPreferences treats as removing the key, plus the -1,
     * false and "0.0" defaults. For a 2-item list, slots 2 to 5 lose their names and so end the
     * list on the next load. Items past position 5 stay in memory but are not stored.
     */
    public void setDestinations(List<Destination> destinations) {
        this.destinations = destinations;
        SharedPreferences.Editor editor = settings.edit();
        for (int i = 0; i < MAX_DESTINATIONS; i++) {
            String smartAddressID = null;
            String destinationName = null;
            String destinationAddress = null;
            String destinationAddressStreet = null;
            String destinationAddressSuburb = null;
            String destinationAddressState = null;
            String destinationAddressPostcode = null;
            String destinationAddressCountry = null;
            String destinationIcon = null;
            int estimatedTime = -1;
            int congestion = -1;
            String latitude = "0.0";
            String longitude = "0.0";
            boolean isFavourite = false;
            String imageUrl = null;
            String imageId = null;
            if (i < destinations.size()) {
                Destination destination = destinations.get(i);
                smartAddressID = destination.getSmartAddressID();
                destinationName = destination.getName();
                destinationAddress = destination.getAddress();
                destinationAddressStreet = destination.getAddressStreet();
                destinationAddressSuburb = destination.getAddressSuburb();
                destinationAddressState = destination.getAddressState();
                destinationAddressPostcode = destination.getAddressPostcode();
                destinationAddressCountry = destination.getAddressCountry();
                destinationIcon = destination.getIconRes();
                estimatedTime = destination.getEstimatedTime();
                congestion = destination.getCongestion();
                isFavourite = destination.isFavourite();
                // Coordinates are stored as Double.toString text and parsed back with
                // Double.parseDouble, which round-trips the double exactly.
                latitude = Double.toString(destination.getLatitude());
                longitude = Double.toString(destination.getLongitude());
                imageUrl = destination.getImageUrl();
                imageId = destination.getImageId();

            }
            editor.putString(DESTINATION_SMART_ADDRESS_ID + i, smartAddressID);
            editor.putString(DESTINATION_NAME + i, destinationName);
            editor.putString(DESTINATION_ADDRESS + i, destinationAddress);
            editor.putString(DESTINATION_ADDRESS_STREET + i, destinationAddressStreet);
            editor.putString(DESTINATION_ADDRESS_SUBURB + i, destinationAddressSuburb);
            editor.putString(DESTINATION_ADDRESS_STATE + i, destinationAddressState);
            editor.putString(DESTINATION_ADDRESS_POSTCODE + i, destinationAddressPostcode);
            editor.putString(DESTINATION_ADDRESS_COUNTRY + i, destinationAddressCountry);
            editor.putString(DESTINATION_ICON + i, destinationIcon);
            editor.putInt(DESTINATION_TRAVEL_TIME + i, estimatedTime);
            editor.putInt(DESTINATION_CONGESTION + i, congestion);
            editor.putBoolean(DESTINATION_IS_FAVOURITE + i, isFavourite);
            editor.putString(DESTINATION_LATITUDE + i, latitude);
            editor.putString(DESTINATION_LONGITUDE + i, longitude);
            editor.putString(DESTINATION_IMAGE_URL + i, imageUrl);
            editor.putString(DESTINATION_IMAGE_ID + i, imageId);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Appends the destination and writes its keys at the position returned by indexOf. indexOf
     * compares with Destination's equals and returns the first equal element, so the keys land in
     * the new last slot only when no earlier item equals the one added.
     */
    public void addDestination(Destination destination) {
        destinations.add(destination);

        int index = destinations.indexOf(destination);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(DESTINATION_NAME + index, destination.getName());
        editor.putString(DESTINATION_ADDRESS + index, destination.getAddress());
        editor.putString(DESTINATION_ADDRESS_STREET + index, destination.getAddressStreet());
        editor.putString(DESTINATION_ADDRESS_SUBURB + index, destination.getAddressSuburb());
        editor.putString(DESTINATION_ADDRESS_STATE + index, destination.getAddressState());
        editor.putString(DESTINATION_ADDRESS_POSTCODE + index, destination.getAddressPostcode());
        editor.putString(DESTINATION_ADDRESS_COUNTRY + index, destination.getAddressCountry());
        editor.putString(DESTINATION_ICON + index, destination.getIconRes());
        editor.putBoolean(DESTINATION_IS_FAVOURITE + index, destination.isFavourite());
        editor.putString(DESTINATION_LATITUDE + index, Double.toString(destination.getLatitude()));
        editor.putString(DESTINATION_LONGITUDE + index, Double.toString(destination.getLongitude()));
        editor.putString(DESTINATION_SMART_ADDRESS_ID + index, destination.getSmartAddressID());
        editor.putString(DESTINATION_IMAGE_URL + index, destination.getImageUrl());
        editor.putString(DESTINATION_IMAGE_ID + index, destination.getImageId());
        editor.commit();
    }

    /**
     * Matches by id rather than by equality, replaces the item at the same position and rewrites
     * that whole slot; an id not in the list changes nothing and sends nothing. With updateBackend
     * true and smart addresses enabled at call time, the item is also sent as a single smart
     * address update.
     */
    public void updateDestination(Destination destination, boolean updateBackend) {
        Destination oldDestination = findDestination(destination.getId());
        if (oldDestination != null) {
            int index = destinations.indexOf(oldDestination);
            destinations.set(index, destination);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString(DESTINATION_NAME + index, destination.getName());
            editor.putString(DESTINATION_ADDRESS + index, destination.getAddress());
            editor.putString(DESTINATION_ADDRESS_STREET + index, destination.getAddressStreet());
            editor.putString(DESTINATION_ADDRESS_SUBURB + index, destination.getAddressSuburb());
            editor.putString(DESTINATION_ADDRESS_STATE + index, destination.getAddressState());
            editor.putString(DESTINATION_ADDRESS_POSTCODE + index, destination.getAddressPostcode());
            editor.putString(DESTINATION_ADDRESS_COUNTRY + index, destination.getAddressCountry());
            editor.putInt(DESTINATION_TRAVEL_TIME + index, destination.getEstimatedTime());
            editor.putInt(DESTINATION_CONGESTION + index, destination.getCongestion());
            editor.putString(DESTINATION_ICON + index, destination.getIconRes());
            editor.putBoolean(DESTINATION_IS_FAVOURITE + index, destination.isFavourite());
            editor.putString(DESTINATION_LATITUDE + index, Double.toString(destination.getLatitude()));
            editor.putString(DESTINATION_LONGITUDE + index, Double.toString(destination.getLongitude()));
            editor.putString(DESTINATION_SMART_ADDRESS_ID + index, destination.getSmartAddressID());
            editor.putString(DESTINATION_IMAGE_URL + index, destination.getImageUrl());
            editor.putString(DESTINATION_IMAGE_ID + index, destination.getImageId());
            editor.commit();

            // Both conditions must hold; smartAddressActions is non-null only if smart addresses
            // were also on at construction.
            if(updateBackend && GlobalSetting.hasSmartAddress(context)) {
                updateSmartAddressToBackend(destination);
            }
        }
    }

    private void updateSmartAddressToBackend(Destination destination) {
        smartAddressActions.sendUpdateSmartAddressRequest(getSmartAddressFromDestinationsForUpdate(destination));
    }

    /**
     * Maps one destination into a one-element SmartAddress list. It copies the address parts,
     * label, coordinates, favourite flag and image id, takes the id from the stored smart address
     * id, and always sets the buffer radius to the fixed value 100.
     */
    private List<SmartAddress> getSmartAddressFromDestinationsForUpdate(Destination destination) {
        List<SmartAddress> smartAddressList = new ArrayList<SmartAddress>();
        SmartAddress smartAddress = new SmartAddress();
        Address address = new Address();
        address.setStreet(destination.getAddressStreet());
        address.setSuburb(destination.getAddressSuburb());
        address.setState(destination.getAddressState());
        address.setPostcode(destination.getAddressPostcode());
        address.setCountry(destination.getAddressCountry());

        smartAddress.setId(destination.getSmartAddressID());
        smartAddress.setLabel(destination.getName());
        smartAddress.setAddress(address);
        smartAddress.setLongitude(destination.getLongitude());
        smartAddress.setLatitude(destination.getLatitude());
        smartAddress.setFavorite(destination.isFavourite());
        smartAddress.setImage(destination.getImageId());
        smartAddress.setBufferRadius(100);
        smartAddressList.add(smartAddress);

        return smartAddressList;
    }

    /**
     * Seeds entries 1 and 2 unconditionally and entry 3 only if destinationName3 exists, all as
     * favourites, each through addDestination so they land in slots 0, 1 and 2. The icon property
     * is resolved through ThemeUtilities to a resource id, and the resource entry name for that id
     * is what gets stored. If a coordinate is missing for entry 1 or 2, parseDouble throws
     * NullPointerException, which reaches loadDestinations after the defaults flag has been
     * committed.
     */
    private void addDefaultDestinations() {
        PropertyReader propertyReader = new PropertyReader(context);
        Properties defaultDestinations = propertyReader.getProperties("default_destinations.properties");
        Destination destination = new Destination();
        destination.setName(defaultDestinations.getProperty("destinationName1"));
        destination.setAddress(defaultDestinations.getProperty("destinationAddress1"));
        destination.setAddressStreet(defaultDestinations.getProperty("destinationAddressStreet1"));
        destination.setAddressSuburb(defaultDestinations.getProperty("destinationAddressSuburb1"));
        destination.setAddressState(defaultDestinations.getProperty("destinationAddressState1"));
        destination.setAddressPostcode(defaultDestinations.getProperty("destinationAddressPostcode1"));
        destination.setAddressCountry(defaultDestinations.getProperty("destinationAddressCountry1"));
        destination.setIconRes(context.getResources().getResourceEntryName(ThemeUtilities.getResourceId(context, defaultDestinations.getProperty("destinationIcon1"))));
        destination.setFavourite(true);
        destination.setLatitude(Double.parseDouble(defaultDestinations.getProperty("destinationLatitude1")));
        destination.setLongitude(Double.parseDouble(defaultDestinations.getProperty("destinationLongitude1")));
        addDestination(destination);

        destination = new Destination();
        destination.setName(defaultDestinations.getProperty("destinationName2"));
        destination.setAddress(defaultDestinations.getProperty("destinationAddress2"));
        destination.setAddressStreet(defaultDestinations.getProperty("destinationAddressStreet2"));
        destination.setAddressSuburb(defaultDestinations.getProperty("destinationAddressSuburb2"));
        destination.setAddressState(defaultDestinations.getProperty("destinationAddressState2"));
        destination.setAddressPostcode(defaultDestinations.getProperty("destinationAddressPostcode2"));
        destination.setAddressCountry(defaultDestinations.getProperty("destinationAddressCountry2"));
        destination.setIconRes(context.getResources().getResourceEntryName(ThemeUtilities.getResourceId(context, defaultDestinations.getProperty("destinationIcon2"))));
        destination.setFavourite(true);
        destination.setLatitude(Double.parseDouble(defaultDestinations.getProperty("destinationLatitude2")));
        destination.setLongitude(Double.parseDouble(defaultDestinations.getProperty("destinationLongitude2")));
        addDestination(destination);

        // Only entry 3 is optional; its name key decides whether its other keys are read.
        if (defaultDestinations.getProperty("destinationName3") != null) {
            destination =  new Destination();
            destination.setName(defaultDestinations.getProperty("destinationName3"));
            destination.setAddress(defaultDestinations.getProperty("destinationAddress3"));
            destination.setAddressStreet(defaultDestinations.getProperty("destinationAddressStreet3"));
            destination.setAddressSuburb(defaultDestinations.getProperty("destinationAddressSuburb3"));
            destination.setAddressState(defaultDestinations.getProperty("destinationAddressState3"));
            destination.setAddressPostcode(defaultDestinations.getProperty("destinationAddressPostcode3"));
            destination.setAddressCountry(defaultDestinations.getProperty("destinationAddressCountry3"));
            destination.setIconRes(context.getResources().getResourceEntryName(ThemeUtilities.getResourceId(context, defaultDestinations.getProperty("destinationIcon3"))));
            destination.setFavourite(true);
            destination.setLatitude(Double.parseDouble(defaultDestinations.getProperty("destinationLatitude3")));
            destination.setLongitude(Double.parseDouble(defaultDestinations.getProperty("destinationLongitude3")));
            addDestination(destination);
        }
    }


    public boolean isAvoidTolls() {
        return avoidTolls;
    }

    /**
     * Updates the cached value and commits it at once, so a new instance reads the same setting.
     */
    public void setAvoidTolls(boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(AVOID_TOLLS, avoidTolls);
        editor.commit();
    }

    /**
     * Linear search that returns the first item with the given id, or null when none matches;
     * updateDestination relies on the null to skip unknown ids.
     */
    private Destination findDestination(int id) {
        Destination dest = null;
        for (Destination destination : destinations) {
            if (destination.getId() == id) {
                dest = destination;
                break;
            }
        }
        return dest;
    }

    /**
     * Stores the given list reference as is, without copying or persisting it.
     */
    public void setDeletingDestinations(List<Destination> deletingDestinations) {
        this.deletingDestinations = deletingDestinations;
    }

    public List<Destination> getDeletingDestinations() {
        return deletingDestinations;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so a missing isMultiClubs key or
     * any other text gives false and the plain defaults.
     */
    private boolean getIsMultiClubFlag()
    {
        PropertyReader propertyReader = new PropertyReader(context);
        Properties allProperties = propertyReader.getProperties("settings.properties");
        String multiClubProperty = allProperties.getProperty("isMultiClubs");
        return Boolean.valueOf(multiClubProperty);
    }

    /**
     * Theme-specific defaults: the name, address, icon and coordinate keys are prefixed with the
     * current theme's resource entry name, but the street, suburb, state, postcode and country
     * keys are not. For a theme entry name T, entry 1 reads "TdestinationName1" but
     * "destinationAddressStreet1".
     */
    private void addSpecificDefaultDestinations() {
        PropertyReader propertyReader = new PropertyReader(context);
        Properties defaultDestinations = propertyReader.getProperties("default_destinations.properties");

        int currentThemeID = ThemeUtilities.getCurrentThemeId(context);
        String currentThemeName = context.getResources().getResourceEntryName(currentThemeID);

        // Each entry is tried on its own. If a coordinate key is missing, parseDouble throws, the
        // catch prints the trace, and that entry is skipped before addDestination while later
        // entries are still tried. A skipped entry leaves no gap in the slots because
        // addDestination appends.
        for(int i=1; i<=3; i++) // i represents sequence number 1,2,3
        {
            Destination destination = new Destination();
            try
            {
                destination.setName(defaultDestinations.getProperty(currentThemeName+"destinationName" +i));
                destination.setAddress(defaultDestinations.getProperty(currentThemeName+"destinationAddress" + i));
                destination.setAddressStreet(defaultDestinations.getProperty("destinationAddressStreet" + i));
                destination.setAddressSuburb(defaultDestinations.getProperty("destinationAddressSuburb" + i));
                destination.setAddressState(defaultDestinations.getProperty("destinationAddressState" + i));
                destination.setAddressPostcode(defaultDestinations.getProperty("destinationAddressPostcode" + i));
                destination.setAddressCountry(defaultDestinations.getProperty("destinationAddressCountry" + i));
                destination.setIconRes(context.getResources().getResourceEntryName(ThemeUtilities.getResourceId(context, defaultDestinations.getProperty(currentThemeName+"destinationIcon" + i))));
                destination.setFavourite(true);
                destination.setLatitude(Double.parseDouble(defaultDestinations.getProperty(currentThemeName+"destinationLatitude" + i)));
                destination.setLongitude(Double.parseDouble(defaultDestinations.getProperty(currentThemeName+"destinationLongitude" + i)));
                addDestination(destination);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
