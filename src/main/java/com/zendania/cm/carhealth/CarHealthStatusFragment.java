/*
 * Shows the status page: a MIL indicator, a summary icon and message, and a list of sensor
 * readings. The host pushes data through updateDTCList, updatePIDS and updateMILStatus, which
 * store the values and redraw only once the views exist; onCreateView then draws whatever is
 * stored, so updates that arrive earlier are kept. Readings are filtered to the PIDs that
 * PIDSupportMgr reports as visible, and all readings are shown when that list is null or empty.
 */
package com.zendania.cm.carhealth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.model.DiagnosticDTC;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.bluetooth.managers.PIDSupportMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CarHealthStatusFragment extends Fragment{
	
	private TextView milStatusView;
	private TextView statusTextView;
	private ImageView milImageView;
	private ImageView statusImageView;
    private RelativeLayout milLayout;

	/**
	 * Defaults let the first draw work before any update: no readings, MIL UNAVAILABLE, no DTCs.
	 */
	private Map<Integer,String> latestPIDS = new HashMap<Integer,String>();
	private MILStatus milStatus=MILStatus.UNAVAILABLE;
	private List<DiagnosticDTC> dtcs=new ArrayList<DiagnosticDTC>();
	
	private PIDListAdapter listAdapter ;
	
	private ListView pidListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.car_health_status, container, false);
		milLayout = (RelativeLayout) view.findViewById(R.id.mil_layout);
		statusTextView=(TextView)view.findViewById(R.id.car_status_summary_2);
		milStatusView=(TextView)view.findViewById(R.id.mil_status);
		milImageView=(ImageView)view.findViewById(R.id.mil_icon);

        ImageView detailsView = (ImageView)view.findViewById(R.id.details_icon);

        // The details icon's listener only sends an analytics event.
        detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder().setCategory("CarHealth").setAction("ErrorsButton").setLabel("CarHealth_ErrorsButton").build());
            }
        });

		
		statusImageView=(ImageView)view.findViewById(R.id.car_status_icon);
		pidListView=(ListView)view.findViewById(R.id.pid_list);
		
		listAdapter=new PIDListAdapter(getActivity());
		
		// Draws the stored state in this order: readings, MIL, then the summary, which depends on
		// both DTCs and MIL.
		displayPIDS();
		displayMIL();
		displayCurrentIssueStatus();
		return view;
	}
	
	/**
	 * Overlays a tick, or an exclamation mark when hasDTCs is true, on the car icon: it is
	 * centred, then moved 20px left and 8px up (-10, +2). For a 200x100 car and a 40x40 mark, left
	 * is (200-40)/2-20 = 60 and top is (100-40)/2-10+2 = 22. The halving is integer division
	 * before float conversion.
	 */
	private Bitmap getCurrentStatusIcon(boolean hasDTCs){
		Bitmap carIcon=BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ch_car_icon);
		Bitmap tick=BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ch_big_tick_icon);
		if(hasDTCs){
			tick=BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ch_big_exclamation_icon);
		}
		
		Bitmap mergedBitmap = Bitmap.createBitmap(carIcon.getWidth(), carIcon.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mergedBitmap);
		float initialTopMargin = (carIcon.getHeight()-tick.getHeight())/2;
        float topMargin = initialTopMargin-10;
		
		float initialLeftMargin=(carIcon.getWidth()-tick.getWidth())/2;
		float leftMargin = initialLeftMargin-20;

		canvas.drawBitmap(carIcon, 0f, 0f, null);
		canvas.drawBitmap(tick, leftMargin , topMargin+2 , null);
		
		return mergedBitmap;
	}

	private void displayCurrentIssueStatus(){
		
		String statusMsg=getActivity().getString(R.string.ch_no_issues_status);
		boolean displayDTCs=false;
		// There is an issue when any DTC is present or the MIL is ON.
		if((dtcs.size()>0)||(milStatus.equals(MILStatus.ON))){
			displayDTCs=true;
		}
		statusImageView.setImageBitmap(getCurrentStatusIcon(displayDTCs));
		
		if(displayDTCs){
			statusMsg=getActivity().getString(R.string.ch_issues_status);
		}
		statusTextView.setText(statusMsg);
	}
	
	public void updateDTCList(List<DiagnosticDTC> dtcs){
		this.dtcs=dtcs;
		// statusImageView is null until onCreateView runs, so the list is only stored then.
		if(statusImageView != null){
			displayCurrentIssueStatus();	
		}
	}
	
	public void updatePIDS(Map<Integer,String> pidResults){
		latestPIDS = pidResults;

		// listAdapter is created in onCreateView; before that, readings are only stored.
		if(listAdapter != null){
			displayPIDS();	
		}
	}
	
	public void updateMILStatus(MILStatus milStatus){
		this.milStatus = milStatus;
		// A MIL change also redraws the summary, since MIL ON counts as an issue.
		if(milStatusView != null){
			displayMIL();
			displayCurrentIssueStatus();	
		}
	}
	
	public void displayMIL(){
		milStatusView.setText(convertMILStatusText());
		// Only ON gets the "on" colour and icon; OFF and UNAVAILABLE look the same.
		milLayout.setBackgroundColor((milStatus == MILStatus.ON) ? getActivity().getResources().getColor(R.color.mil_on_bg) : getActivity().getResources().getColor(R.color.mil_off_bg));
		milImageView.setImageDrawable((milStatus == MILStatus.ON) ? getActivity().getResources().getDrawable(R.drawable.ch_mil_icon_on) : getActivity().getResources().getDrawable(R.drawable.ch_mil_icon_off));
	}
	
	private String convertMILStatusText(){
		// A null status falls back to the unavailable text.
		String mil = getString(R.string.mil_status_Unavailable);
		if( milStatus != null ){
			switch( milStatus ){
				case UNAVAILABLE:
					mil=getString(R.string.mil_status_Unavailable);
					break;
				case ON:
					mil = getString(R.string.mil_status_on);
					break;
				case OFF:
					mil = getString(R.string.mil_status_off);
					break;
				default:
					break;
			}
		}
		return mil;
	}
	
	private void displayPIDS(){
        HashMap pids = filterInvisiblePids((HashMap) latestPIDS);
        // A null result means no visibility list, so every reading is shown.
        if(pids != null){
		  listAdapter.updatePIDS((HashMap)pids);
        }else{
        	listAdapter.updatePIDS((HashMap) latestPIDS);
        }
		// The adapter is set again on each redraw.
		pidListView.setAdapter(listAdapter);
	}

    /**
     * Keys are compared as strings, so key 12 is kept only if the visible list contains "12";
     * returns null when that list is null or empty.
     */
    private HashMap filterInvisiblePids(HashMap latestPIDS){
		HashMap visiblePIDs=new HashMap();
		ArrayList<String> pidsToShow = (ArrayList<String>) PIDSupportMgr.getInstance().getPidsVisibleToUser();
        if(pidsToShow == null || pidsToShow.isEmpty()){
			return null;
		}
		Iterator iterator = latestPIDS.entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry pairs = (Map.Entry)iterator.next();
			if(pidsToShow.contains(String.valueOf(pairs.getKey()))){
				visiblePIDs.put(pairs.getKey(), pairs.getValue());
			}
		}
		return visiblePIDs;
	}
	
}
