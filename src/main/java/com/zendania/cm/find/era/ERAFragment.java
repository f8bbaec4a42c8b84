/*
 * Shows the user's position on a map with its coordinates and looked-up address, the member's
 * membership id and the car's registration, and lets the user ask for roadside help. Location
 * updates from the DisplayLocation base flow into updateLocation and updateAddress, which redraw
 * the map pin and fill the text views. One ResultReceiver, built in onCreateView, carries the
 * replies both to the car details request sent in onStart and to the incident sent by the call
 * button. processResult tells those replies apart by response name, and a reply to the incident
 * starts a phone call to the configured number.
 */
package com.zendania.cm.find.era;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.cardetails.GetCarDetailsResponse;
import com.zendania.android.tsh.model.DTC;
import com.zendania.android.tsh.model.DTCLog;
import com.zendania.android.tsh.model.ERAIncident;
import com.zendania.android.tsh.model.cardetails.CarDetails;
import com.zendania.android.tsh.service.AbstractRequestService;
import com.zendania.android.tsh.service.CarDetailsService;
import com.zendania.android.tsh.service.ERAService;
import com.zendania.android.tsh.service.MemberService;
import com.zendania.android.tsh.service.ServiceResponder;
import com.zendania.cm.MainActivity;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.find.DisplayLocation;
import com.zendania.cm.ui.CustomAlertDialog;
import com.zendania.cm.ui.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Acts as its own ServiceResponder, so processResult, processError and getReceiver are the hooks
 * through which service replies reach this screen.
 */
public class ERAFragment extends DisplayLocation implements ServiceResponder
{
    public static final String RESOURCE_KEY = "era";
    /**
     * The pattern gives a local date-time with no zone or milliseconds, in the device's default
     * time zone; this one static instance is shared by every fragment.
     */
    private static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private TextView addressText1;
    private TextView addressText2;
    private TextView addressText3;
    private TextView latText;
    private TextView longText;
    private TextView registrationText;
    private TextView membershipText;
    private SupportMapFragment mapFragment;
    private Button callButton;
    /**
     * The single receiver for every request this fragment sends; it stays null until onCreateView
     * runs, so onStart and getReceiver depend on the view having been created first.
     */
    private ResultReceiver receiver;

    private Logger log = Logger.getLogger(this.getClass().toString());

    /**
     * Cached map, overwritten by every getMap call and filled in onResume if it is still null.
     */
    private GoogleMap map = null;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Lets the fragment add items to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    protected void showErrorDialog(String errorMessage)
    {
        // The dialog has a single neutral OK button, and its only action is to dismiss the dialog.
        CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity());
        alertDialog.setMessage(errorMessage);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        alertDialog.show();

    }

    protected GoogleMap getMap()
    {
        // Re-reads the map from the child map fragment on every call and caches it, so mapFragment
        // must already have been set in onActivityCreated.
        map = mapFragment.getMap();
        return map;
    }

    @Override
    protected void updateLocation(Location location)
    {
        // This overload never triggers an address lookup; callers that want one pass true to the
        // two-argument form.
        updateLocation(location, false);
    }

    @Override
    protected void updateLocation(Location location, boolean updateAddress)
    {
        // Hands the location to the base class first; the updateAddress flag is handled here and
        // is not passed on.
        super.updateLocation(location);

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());


        // Clearing removes the previous pin, so only one marker remains after each update.
        getMap().clear();
        getMap().setMyLocationEnabled(true);
        getMap().getUiSettings().setZoomControlsEnabled(false);

        MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_pin)).position(latLng);
        getMap().addMarker(options);

        // Zoom level 18 frames the new position closely, and the camera moves there with an
        // animation.
        getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        // Three decimals, so a latitude of 51.50735 shows as 51.507.
        latText.setText(String.format("%.3f", latLng.latitude));
        longText.setText(String.format("%.3f", latLng.longitude));

        if (updateAddress)
        {
            getAddressFromPoint(latLng);
        }

    }

    @Override
    public void updateAddress(Address address)
    {
        super.updateAddress(address);

        // All three lines are blanked first, so text from an earlier address never lingers when
        // the new address has fewer lines.
        addressText1.setText("");
        addressText2.setText("");
        addressText3.setText("");

        if (address != null)
        {
            // getMaxAddressLineIndex is the highest line index, so a value of 1 fills the first
            // two lines and leaves the third blank, and a value of -1 leaves all three empty;
            // lines past the third are never shown.
            addressText1.setText((address.getMaxAddressLineIndex() >= 0 ?
                    address.getAddressLine(0).trim() : ""));
            addressText2.setText((address.getMaxAddressLineIndex() >= 1 ?
                    address.getAddressLine(1).trim() : ""));
            addressText3.setText((address.getMaxAddressLineIndex() >= 2 ?
                    address.getAddressLine(2).trim() : ""));
        }
        else
        {
            // A null address puts a not-found message in the first line only.
            addressText1.setText(getString(R.string.address_not_found));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.era_layout, container, false);
        //Set the fonts
        MainApplication application = (MainApplication) getActivity().getApplication();
        application.setFonts(view);

        addressText1 = (TextView) view.findViewById(R.id.address_value1);
        addressText2 = (TextView) view.findViewById(R.id.address_value2);
        addressText3 = (TextView) view.findViewById(R.id.address_value3);

        membershipText = ((TextView) view.findViewById(R.id.era_membership_value));

        MemberService memberService = MemberService.getInstance(getActivity());
        // The membership id comes from the stored member and is set once, when the view is built.
        membershipText.setText(memberService.getMember().getMembershipId());

        registrationText = ((TextView) view.findViewById(R.id.era_registration_value));
        latText = (TextView) view.findViewById(R.id.lat_value);
        longText = (TextView) view.findViewById(R.id.long_value);

        callButton = (Button) view.findViewById(R.id.btn_call);

        callButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The analytics event is sent before the incident is built and sent.
                Tracker mTracker = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Roadside_Help")
                        .setAction("Call")
                        .setLabel("CallRoadside_Help")
                        .build());

                ERAService service = ERAService.getInstance(getActivity());
                ERAIncident eraIncident = new ERAIncident();

                //Time stamp
                String timestamp = TIMESTAMP_FORMAT.format(System.currentTimeMillis());
                eraIncident.setDateTimeStamp(timestamp);
                DTCLog dtcLog = new DTCLog();
                List<DTC> dtcs = new ArrayList<DTC>();
                // The incident carries an empty fault code list; nothing is added to it here.
                dtcLog.setDtcLog(dtcs);
                eraIncident.setDtcLog(dtcLog);

                com.zendania.android.tsh.model.Location location = new com.zendania.android.tsh
                        .model.Location();
                // The coordinates come from the location held by the DisplayLocation base, not
                // from the map.
                location.setLat(getLocation().getLatitude());
                location.setLon(getLocation().getLongitude());
                eraIncident.setLocation(location);

                MainActivity activity = (MainActivity) getActivity();
                // Only a status of exactly 2 marks the incident as currently connected; any other
                // value sends false.
                if (activity.getBTConnectionStatus() == 2)
                {
                    eraIncident.setCurrentlyConnected(true);
                }
                else
                {
                    eraIncident.setCurrentlyConnected(false);
                }

                // The reply comes back through receiver and, when it is named sendEra, triggers
                // the phone call in processResult.
                service.sendERA(receiver, eraIncident);
            }

        });

        // The Handler is bound to the thread running onCreateView, so replies are delivered on
        // that thread's looper and can update the views.
        receiver = new ResultReceiver(new Handler())
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle b)
            {
                // Replies that arrive after the fragment has been detached, or while its activity
                // is finishing, are dropped.
                if (getActivity() != null && !getActivity().isFinishing())
                {
                    if (b != null && b.containsKey("command_response"))
                    {
                        // A bundle carrying the serialized response goes to processResult with the
                        // result code; any other bundle, including null, is reported as an error
                        // with no message.
                        processResult(resultCode, (CommandResponse) b.getSerializable
                                ("command_response"));
                    }
                    else
                    {
                        processError(resultCode, null);
                    }
                }
            }
        };

        return view;
    }

    private void callERA()
    {
        // ACTION_CALL places the call directly instead of opening the dialer; the number comes
        // from the era_number string resource.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + getString(R.string.era_number)));
        getActivity().startActivity(callIntent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        // An existing child map fragment is looked up first, so a restored fragment reuses it and
        // no second map is stacked in the same container.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.era_map);
        if (mapFragment == null)
        {
            mapFragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.era_map, mapFragment).commit();
        }

    }

    //***** Lifecycle ******

    @Override
    public void onStart()
    {
        super.onStart();
        //Always get car details
        AbstractRequestService carDetailsService = CarDetailsService.getInstance(getActivity());
        // Runs every time the fragment starts, so the registration is refreshed on each return to
        // the screen; the reply lands in processResult.
        carDetailsService.sendRequest("getCarDetails", receiver);

        Tracker mTracker = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
        mTracker.setScreenName("RoadsideHelp");
        // Records a screen view under the name set just above.
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (map == null)
        {
            // Fetches the map only if no earlier getMap call has cached one.
            map = mapFragment.getMap();
        }
    }


    //*** ServiceResponder Methods ***//
    @Override
    public void processResult(int resultCode, CommandResponse response)
    {
        // Any response named sendEra starts the call whatever its result code, while car details
        // are applied only when the code is 0.
        if (response.getName().equals("sendEra"))
        {
            callERA();
        }
        else
        {
            //Update registration
            if (resultCode == 0 && response.getName().equals
                    ("getCarDetails"))
            {
                CarDetails carDetails = ((GetCarDetailsResponse) response).getCarDetails();
                // The cast relies on replies named getCarDetails being GetCarDetailsResponse
                // instances.
                registrationText.setText(carDetails.getRegistration());
            }
        }
    }

    @Override
    public void processError(int result, String response)
    {
        // A code of 2 is only logged; every other code shows a communication error toast.
        if (result == 2)
        {
            log.warning("Information not available");
        }
        else
        {
            ToastUtil.displayToast(getActivity(), getString(R.string.communication_error));
        }
    }

    @Override
    public ResultReceiver getReceiver()
    {
        // Null until onCreateView has run.
        return receiver;
    }
}
