/*
 * Shows a vehicle's diagnostic trouble codes as a list, a count summary, a composite vehicle
 * picture with one marked area per code group, and call and auto-care actions. onCreateView finds
 * the views, wires up and hides the buttons, then calls displayDTCs with whatever list is stored.
 * Later lists arrive through updateDTCList, and processError swaps in an empty list. displayDTCs
 * refreshes the adapter, summary, picture and button visibility, and does nothing while the
 * fragment has no activity. The picture is redrawn on each refresh by constructVehicleImage, which
 * counts codes by first letter and paints every group onto one bitmap.
 */
package com.zendania.cm.carhealth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.model.DiagnosticDTC;
import com.zendania.cm.GlobalSetting;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CarHealthDetailsFragment extends Fragment {
	
	//data structures
    private List<DiagnosticDTC> diagnosticDTCs = new ArrayList<DiagnosticDTC>();

    //ui components
    private ListView 	dtcListView;
    private Button 		callRACVButton;
    private Button 		findAutoCareButton;
    private TextView 	summaryText;
    private TextView 	contactText;
    private ImageView 	dtcImage;
    private ImageView 	vehicleImage;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_health_details, container, false);
		
		//get views from xml
        dtcListView       = (ListView)  view.findViewById(R.id.dtcList);
        
        callRACVButton    = (Button)    view.findViewById(R.id.call_button);
        // The bold font from assets is applied to the call button only.
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/StagSanBold.ttf");
        callRACVButton.setTypeface(custom_font);
        // Each button sends an analytics event before it acts.
        callRACVButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	
            	// Send event - for Google Analytics
                Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder().setCategory("CarHealth").setAction("Call").setLabel("Call_Roadside_Help").build());
                
            	callRACV();
            }
        });
        // Both buttons and the contact text start hidden; displayDTCs shows them only when codes
        // are present.
        callRACVButton.setVisibility(View.GONE);

        findAutoCareButton    = (Button)    view.findViewById(R.id.auto_care_button);
        findAutoCareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// Send event - for Google Analytics
                Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder().setCategory("CarHealth").setAction("AutoCare").setLabel("CarHealth_AutoCare").build());
                
                gotoFindAutoCare();
            }
        });
        findAutoCareButton.setVisibility(View.GONE);

        summaryText       = (TextView)  view.findViewById(R.id.dtc_count_summary);
        contactText       = (TextView)  view.findViewById(R.id.contact_details);
        contactText.setVisibility(View.GONE);

        dtcImage          = (ImageView) view.findViewById(R.id.dtc_icon);
        vehicleImage      = (ImageView) view.findViewById(R.id.vehicle_image);

        //load dtc list
        displayDTCs();
		return view;
	}

	/**
	 * Builds one bitmap from a grey car, four group icons, a grey dot marker and a warning-square
	 * marker, and sets it on the vehicle image view.
	 */
	private void constructVehicleImage(List<DiagnosticDTC> dtcs) {
		
		Bitmap bitmap_vehicle    	= BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.car_grey);
        Bitmap bitmap_electrical 	= BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.small_eletrical);
        Bitmap bitmap_chassis    	= BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.small_chassis);
        Bitmap bitmap_powertrain 	= BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.small_powertrain);
        Bitmap bitmap_body       	= BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.small_body);
        Bitmap bitmap_online     	= BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.grey_circle);
        Bitmap bitmap_warning    	= BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.error_square);

        int dtcErrorColor 		= getActivity().getResources().getColor(R.color.dtc_error_color);
        int greyColor 			= Color.GRAY;
        int pad 				= (int) getResources().getDimension(R.dimen.default_padding_medium);
        
        // Codes are counted by first letter: P is powertrain, C is chassis, U is electrical and B
        // is body. A code starting with any other letter is counted in no group. Each continue
        // stops a matched code from being tested against the later letters.
        int powerCount = 0;
        int electricalCount = 0;
        int chassisCount = 0;
        int bodyCount = 0;

        if (dtcs.size() > 0) {
        	
            for (DiagnosticDTC dtc : dtcs) {
                if (dtc.getCode().startsWith("P")) {
                    powerCount++;
                    continue;
                }

                if (dtc.getCode().startsWith("C")) {
                    chassisCount++;
                    continue;
                }

                if (dtc.getCode().startsWith("U")) {
                    electricalCount++;
                    continue;
                }

                if (dtc.getCode().startsWith("B")) {
                    bodyCount++;
                }
            }

            // A group with at least one code gets its error-styled icon instead of the plain one.
            // This swap happens before the canvas is sized, so when chassis codes exist the
            // chassis error icon's size drives the sizing.
            if (powerCount > 0) {
                bitmap_powertrain = BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.small_powertrain_error);
            }

            if (electricalCount > 0) {
                bitmap_electrical = BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.small_eletrical_error);
            }

            if (chassisCount > 0) {
                bitmap_chassis = BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.small_chassis_error);
            }

            if (bodyCount > 0) {
                bitmap_body = BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.small_body_error);
            }
        }

        Paint paint = new Paint();
        float scale = getActivity().getBaseContext().getResources().getDisplayMetrics().density;
        // Text size is 14 scaled by screen density; for example, a density of 2 gives 28 pixels.
        paint.setTextSize(14 * scale);
        // The canvas fits the car plus two chassis-icon widths and heights and one pad on each
        // side. With a 200x100 car, a 40x40 chassis icon and a pad of 10, it is 300x200.
        Bitmap bitmap = Bitmap.createBitmap(
                   bitmap_vehicle.getWidth()    + bitmap_chassis.getWidth()*2   + pad*2,
                   bitmap_vehicle.getHeight()   + bitmap_chassis.getHeight()*2  + pad*2,
                   Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(bitmap);

        // The car is centred, and the groups are drawn around it: body at top right, chassis at
        // bottom right of centre, powertrain at bottom left and electrical at top left.
        canvas.drawBitmap(bitmap_vehicle, bitmap.getWidth()/2 - bitmap_vehicle.getWidth()/2, bitmap.getHeight()/2 - bitmap_vehicle.getHeight()/2, null);

        canvas.drawBitmap(bitmap_body, bitmap.getWidth() - bitmap_body.getWidth() - pad, pad, null);

        // This colour is used for the group's leader line and label, so it must be set before they
        // are drawn. It is the dtc_error_color resource when the group has codes and grey
        // otherwise.
        paint.setColor(((bodyCount > 0) ? dtcErrorColor : greyColor));
        // warning square when codes are present, grey dot otherwise
        Bitmap bitmap_indicator = (bodyCount > 0) ? bitmap_warning : bitmap_online;
        canvas.drawBitmap(bitmap_indicator, bitmap.getWidth() - bitmap_body.getWidth() - bitmap_indicator.getWidth()
        		, bitmap_indicator.getHeight() + bitmap_body.getHeight(), null);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawLine(bitmap.getWidth() - bitmap_body.getWidth() - bitmap_indicator.getWidth() / 2, bitmap_indicator.getHeight() + bitmap_body.getHeight() + pad,
                bitmap.getWidth() - bitmap_body.getWidth() - bitmap_indicator.getWidth() / 2 - bitmap_body.getWidth() / 2, bitmap_indicator.getHeight() + bitmap_body.getHeight() + pad + pad,
                paint);
        canvas.drawText(getString(R.string.body), bitmap.getWidth() - bitmap_body.getWidth() + bitmap_indicator.getWidth(), pad * 2 + bitmap_body.getHeight() + bitmap_indicator.getHeight()/2, paint);

        // The count is painted in white on the warning square after the label, so the label keeps
        // the group colour. Each following group sets its own colour again before drawing.
        if (bodyCount > 0) {
            // draw count on warning image
            paint.setColor(Color.WHITE);
            canvas.drawText(Integer.toString(bodyCount), bitmap.getWidth() - bitmap_body.getWidth() - bitmap_indicator.getWidth() +pad/2, bitmap_body.getHeight()*2 +bitmap_indicator.getHeight() -pad -pad/2, paint);
        }

        canvas.drawBitmap(bitmap_chassis, bitmap.getWidth()/2 +bitmap_chassis.getWidth()/2, bitmap.getHeight() - bitmap_chassis.getHeight() - pad, null);
        // Chassis repeats the body steps: icon, marker, a vertical leader line, label and white
        // count.
        paint.setColor(((chassisCount > 0) ? dtcErrorColor : greyColor));
        bitmap_indicator = (chassisCount > 0) ? bitmap_warning : bitmap_online;
        canvas.drawBitmap(bitmap_indicator, bitmap.getWidth()/2 +bitmap_chassis.getWidth()/2 ,
                    bitmap.getHeight() - bitmap_chassis.getHeight()*2, null);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawLine(bitmap.getWidth()/2 + bitmap_chassis.getWidth()/2 + bitmap_indicator.getWidth()/2, bitmap.getHeight() - bitmap_chassis.getHeight()*2 + bitmap_indicator.getHeight()/2,
                bitmap.getWidth()/2 + bitmap_chassis.getWidth()/2 + bitmap_indicator.getWidth()/2, bitmap.getHeight() - bitmap_chassis.getHeight()*2 - bitmap_chassis.getHeight() + bitmap_indicator.getHeight()/2, paint);
        canvas.drawText(getString(R.string.chassis), bitmap.getWidth()/2 + bitmap_chassis.getWidth()/2 + bitmap_indicator.getWidth() + pad, bitmap.getHeight() - bitmap_chassis.getHeight() - bitmap_indicator.getHeight(), paint);
        if (chassisCount > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawText(Integer.toString(chassisCount), bitmap.getWidth()/2 + bitmap_chassis.getWidth()/2 + bitmap_indicator.getWidth()/4 , bitmap.getHeight() - bitmap_chassis.getHeight() - bitmap_indicator.getHeight()/2 - pad/2, paint);
        }

        // Powertrain follows the same steps at the lower left; its label starts half a marker
        // width left of one pad.
        canvas.drawBitmap(bitmap_powertrain, bitmap_powertrain.getWidth(), bitmap.getHeight() - bitmap_powertrain.getHeight(), null);
        paint.setColor(((powerCount > 0) ? dtcErrorColor : greyColor));
        bitmap_indicator = (powerCount > 0) ? bitmap_warning : bitmap_online;
        canvas.drawBitmap(bitmap_indicator, bitmap_powertrain.getWidth() + pad/2, bitmap.getHeight()-bitmap_powertrain.getHeight() - bitmap_indicator.getHeight() - pad, null);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawLine(bitmap_powertrain.getWidth() + pad/2 + bitmap_indicator.getWidth()/2, bitmap.getHeight() - bitmap_powertrain.getHeight() - bitmap_indicator.getHeight()-pad + bitmap_indicator.getHeight()/2,
                bitmap_powertrain.getWidth() + pad/2 + bitmap_indicator.getWidth()/2 + bitmap_powertrain.getWidth()/2, bitmap.getHeight() - bitmap_powertrain.getHeight() - bitmap_indicator.getHeight()-pad - bitmap_powertrain.getHeight()/2 + bitmap_indicator.getHeight()/2, paint);

        canvas.drawText(getString(R.string.power_train), pad -bitmap_indicator.getWidth()/2 , bitmap.getHeight()-bitmap_powertrain.getHeight() -pad, paint);

        if (powerCount > 0) {
            // draw count on warning image
            paint.setColor(Color.WHITE);
            canvas.drawText(Integer.toString(powerCount), bitmap_powertrain.getWidth() + pad, bitmap.getHeight() - bitmap_powertrain.getHeight() - bitmap_indicator.getHeight()/2 - pad/2, paint);
        }

        // Electrical sits at the upper left. Its leader line runs right by a third of the car's
        // width, less one pad, and down by half an icon height.
        canvas.drawBitmap(bitmap_electrical, bitmap_electrical.getWidth()/2, bitmap_electrical.getHeight(), null);

        paint.setColor(((electricalCount > 0) ? dtcErrorColor : greyColor));
        bitmap_indicator = (electricalCount > 0) ? bitmap_warning : bitmap_online;
        canvas.drawBitmap(bitmap_indicator, bitmap_electrical.getWidth(), bitmap_electrical.getHeight()*2, null);

        canvas.drawLine(bitmap_electrical.getWidth() + bitmap_indicator.getWidth()/2, bitmap_electrical.getHeight() * 2 + bitmap_indicator.getHeight() / 2,
                bitmap_electrical.getWidth() + bitmap_indicator.getWidth()/2 + bitmap_vehicle.getWidth()/3 -pad, bitmap_electrical.getHeight() * 2 + bitmap_indicator.getHeight() / 2 + bitmap_electrical.getHeight()/2, paint);
        canvas.drawText(getString(R.string.electrical), pad/2 , bitmap_electrical.getHeight()*2 + pad, paint);

        if (electricalCount > 0) {
            // draw count on warning image
            paint.setColor(Color.WHITE);
            canvas.drawText(Integer.toString(electricalCount), bitmap_electrical.getWidth() + pad/2, bitmap_electrical.getHeight()*2 + bitmap_indicator.getHeight() -pad/2, paint);
        }

        // The finished bitmap replaces whatever the vehicle view showed before.
        vehicleImage.setImageBitmap(bitmap);

    }

    /**
     * process error code from failure api request
     * @param errorCode
     * @param errorParam
     */
    public void processError(int errorCode, String errorParam) {
        // error code 2 is not toasted
        if(errorCode != 2) {
            ToastUtil.displayToast(this.getActivity(), getString(R.string.communication_error));
        }
        
        // Whatever the error code, the stored list becomes empty. The summary then shows no codes,
        // and the buttons and contact text are hidden.
        updateDTCList(new ArrayList<DiagnosticDTC>());
    }
    
    // ---------------------------------------------------------------------------------------------
	// ------------------------------------------UI Methods Below-----------------------------------
    private void callRACV() {
        // ACTION_CALL places the call to the configured number directly instead of opening the
        // dialer; this intent needs the CALL_PHONE permission.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        String callNumber = getString(R.string.car_health_number);
        callIntent.setData(Uri.parse("tel:" + callNumber));
        startActivity(callIntent);
    }

    private void gotoFindAutoCare() {
        // Opens the auto-care address from string resources in whichever app handles a VIEW intent
        // for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ch_details_fragment_find_auto_care_button_url)));
        startActivity(browserIntent);
    }

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After the state is saved, the fragment is marked as visible to the user again.
        this.setUserVisibleHint(true);
    }
    /**
     * Stores the list by reference. Before onCreateView has run, the list view is still null, so
     * the list is only stored and onCreateView displays it later.
     */
    public void updateDTCList(List<DiagnosticDTC> diagnosticDTCs) {
        this.diagnosticDTCs = diagnosticDTCs;

        //check list view is initialised
        if (dtcListView != null) {
            displayDTCs();
        }
    }
    
    private void displayDTCs() {
    	
        // Nothing is drawn while detached; onCreateView displays the stored list later.
        if (getActivity() == null)
            return;

        // A new adapter is set on every refresh instead of notifying the old one.
        CarHealthDTCListAdapter listAdapter = new CarHealthDTCListAdapter(getActivity(), diagnosticDTCs);
        dtcListView.setAdapter(listAdapter);
        if (diagnosticDTCs.size() > 0) {
            // The summary reads the count followed by the codes text; for example, three codes
            // give "3 " followed by the dtc_codes_text string.
            summaryText.setText(diagnosticDTCs.size() + " " + getString(R.string.dtc_codes_text));
            dtcImage.setImageResource(R.drawable.small_exclamation_icon);
        } else {
            summaryText.setText(getString(R.string.no_codes) + " " + getString(R.string.dtc_codes_text));
            dtcImage.setImageResource(R.drawable.noerror);
        }
        constructVehicleImage(diagnosticDTCs);

        // check config flags to decide which buttons/texts to display
        if(diagnosticDTCs.size() > 0) {
            // The call button is shown as soon as codes exist, before the activity check below. If
            // that check returns early, the contact text and auto-care button keep their previous
            // visibility.
            callRACVButton.setVisibility(View.VISIBLE);

            if(getActivity() == null || getActivity().isFinishing())
                return;
            
            // contact text only when enabled in settings
            if (GlobalSetting.hasContactDetailsInCarHealth(getActivity())) {
                contactText.setVisibility(View.VISIBLE);
            }

            // "Find Auto Care" button only when enabled in settings
            if (GlobalSetting.hasFindShopsButtonInCarHealth(getActivity())) {
                findAutoCareButton.setVisibility(View.VISIBLE);
            }
                
        } else {
            // An empty list hides all three views, undoing whatever an earlier non-empty list
            // showed; the settings flags above are only ever used to show views.
            callRACVButton.setVisibility(View.GONE);
            contactText.setVisibility(View.GONE);
            findAutoCareButton.setVisibility(View.GONE);
        }

    }
}
