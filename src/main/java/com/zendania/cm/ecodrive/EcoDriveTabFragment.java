/*
 * Shows one eco-drive statistics page, backed by either a green-driving or a driver-behaviour
 * model chosen from the fragment arguments. onCreateView builds that model, inflates the layout
 * and hands the same model instance to the image area, the statistics table and the sliding
 * legend, so data later pushed through populateModel reaches all three widgets through the model.
 * The tab header reports each selection back here, which logs an analytics event and then switches
 * the model's active period. One touch listener, shared by the two large widgets, closes an open
 * legend when the user presses elsewhere.
 */
package com.zendania.cm.ecodrive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.command.ecodrive.DriverBehaviourStatsResponse;
import com.zendania.android.tsh.command.ecodrive.GreenDrivingStatsResponse;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.ecodrive.model.AbstractEcoDriveModel;
import com.zendania.cm.ecodrive.model.DriverBehaviourModel;
import com.zendania.cm.ecodrive.model.GreenDrivingModel;
import com.zendania.cm.ecodrive.widgets.ImageArea;
import com.zendania.cm.ecodrive.widgets.SlidingLegend;
import com.zendania.cm.ecodrive.widgets.StatsTable;
import com.zendania.cm.ecodrive.widgets.TabSelector;
import com.zendania.cm.ecodrive.widgets.TabSelectorListener;

/**
 * The model field is only assigned in onCreateView, so the tab and populate paths expect the view
 * to exist; before that, populateModel does nothing because instanceof is false for null.
 */
public class EcoDriveTabFragment extends Fragment
	implements TabSelectorListener
{
	TabSelector tabSelector = null;
	ImageArea imgArea = null;
	StatsTable statsTable = null; 
	SlidingLegend legend = null;
	private AbstractEcoDriveModel model = null;
	private View.OnTouchListener shutLegendTouchListener = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		// A missing "green" argument keeps the green-driving default; only an explicit false
		// selects the driver-behaviour model.
		boolean greenDrivingFrgmt = true;
		if ( args.containsKey("green") )
			greenDrivingFrgmt = args.getBoolean("green");
		
		// create the appropriate model
		if ( greenDrivingFrgmt )
			model = new GreenDrivingModel( getActivity() );
		else
			model = new DriverBehaviourModel( getActivity() );
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.ec_tab, container ,false);
		
		// tell the font manager to setup our nice font...
		MainApplication app = (MainApplication)getActivity().getApplication();
		// Fonts are applied to the whole inflated tree at once, before the individual widgets are
		// looked up.
		app.setFonts(view);
		
		tabSelector = (TabSelector) view.findViewById(R.id.ec_gd_tab_header);
		
		imgArea = (ImageArea) view.findViewById(R.id.ec_gd_image_area);
		// All three widgets get the same model, so one setActivePeriod or populate call updates
		// them together.
		imgArea.setModel(model);
		
		statsTable = (StatsTable) view.findViewById(R.id.ec_gd_stats_table);
		statsTable.setModel(model);
		
		legend = (SlidingLegend) view.findViewById(R.id.ec_gd_legend);
		legend.setModel(model);
		
		// Registering this fragment routes every tab press to onTabSelected below.
		tabSelector.addListener(this);
		
		/*
		 * SlidingLegend sometimes stays visible when we click elsewhere on the
		 * screen (other than the legend handle). We need to check for such
		 * events and close the legend as expected. However, some 'important'
		 * GUI widgets (e.g., buttons) do not pass touch events so our best
		 * guess for widgets that will reliably pass and therefore those we'll
		 * be monitoring are full-screen stuff :-) 
		 */
		imgArea.setOnTouchListener(getShutLegendTouchListener());
		// The lazy getter returns the instance already created for imgArea, so both widgets share
		// one listener.
		statsTable.setOnTouchListener(getShutLegendTouchListener());
		
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * The analytics event is sent before the period changes. An unknown tab id logs nothing and
	 * leaves the period as it is. The model's setActivePeriod ignores a repeat of the current
	 * period, so pressing the active tab again logs an event but notifies no model listener.
	 */
	public void onTabSelected(int tabId)
	{
		addGoogleAnalyticsEvents(model, tabId);
		if ( tabId == R.id.ec_gd_last_trip_tab )
			model.setActivePeriod(AbstractEcoDriveModel.TRIP_PERIOD);
		else if ( tabId == R.id.ec_gd_last_week_tab )
			model.setActivePeriod(AbstractEcoDriveModel.WEEK_PERIOD);
		else if ( tabId == R.id.ec_gd_all_time_tab )
			model.setActivePeriod(AbstractEcoDriveModel.ALL_TIME_PERIOD);
	}

	/**
	 * IF the model is an instance of GreenDrivingModel, this method will
	 * populate it with data from the provided GreenDrivingStatsResponse
	 * @param resp
	 */
	void populateModel(GreenDrivingStatsResponse resp)
	{
		// Java picks the overload from the response's static type; a response that does not match
		// the current model kind is ignored.
		if ( model instanceof GreenDrivingModel )
		{
			GreenDrivingModel model = (GreenDrivingModel) this.model;
			model.populate(resp);
		}
	}
	
	/**
	 * IF the model is an instance of DriverBehaviourModel, this method will
	 * populate it with data from the provided DriverBehaviourStatsResponse
	 * @param resp
	 */
	void populateModel(DriverBehaviourStatsResponse resp)
	{
		if ( model instanceof DriverBehaviourModel )
		{
			DriverBehaviourModel model = (DriverBehaviourModel) this.model;
			model.populate(resp);
		}
	}
	
	/**
	 * @return a lazily init'ed shutLegendTouchListener singleton
	 */
	private View.OnTouchListener getShutLegendTouchListener()
	{
		if ( shutLegendTouchListener==null )
		{
			// The anonymous listener reads the legend field when a touch happens, not when it is
			// created.
			shutLegendTouchListener = new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Reacting only to ACTION_DOWN toggles the legend at most once per gesture,
					// not on every move or up event.
					if ( event.getAction()==MotionEvent.ACTION_DOWN )
					{
						if ( legend!=null && legend.isOpen() )
						{
							legend.toggle();
						}
					}
					// Returning false leaves the event unconsumed, so the touched widget still
					// handles it normally.
					return false;
				}
			};
		}
		
		return shutLegendTouchListener;
	}

	/**
	 * Branches on the model field and the tab id to build the event. For example, a
	 * driver-behaviour model with the last-week tab sends action "DriverBehaviour_Last7Days" with
	 * label "EcoDrive_DriverBehaviour_Last7Days", both under category "EcoDrive".
	 */
	private void addGoogleAnalyticsEvents(AbstractEcoDriveModel driveModel, int tabId) {
		if( model instanceof GreenDrivingModel){

			if ( tabId == R.id.ec_gd_last_trip_tab )
			{
				// The tracker is fetched from the application each time, which requires the
				// fragment to be attached to an activity.
				Tracker mGaTracker = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
				mGaTracker.send(new HitBuilders.EventBuilder()
						.setCategory("EcoDrive")
						.setAction("GreenDriving_LastTrip")
						.setLabel("EcoDrive_GreenDriving_LastTrip")
						.build());
			}
			else if ( tabId == R.id.ec_gd_last_week_tab )
			{
				Tracker mGaTracker = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
				mGaTracker.send(new HitBuilders.EventBuilder()
						.setCategory("EcoDrive")
						.setAction("GreenDriving_Last7Days")
						.setLabel("EcoDrive_GreenDriving_Last7Days")
						.build());
			}
			else if ( tabId == R.id.ec_gd_all_time_tab )
			{
				Tracker mGaTracker = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
				mGaTracker.send(new HitBuilders.EventBuilder()
						.setCategory("EcoDrive")
						.setAction("GreenDriving_AllTime")
						.setLabel("EcoDrive_GreenDriving_AllTime")
						.build());
			}
		}
		else if( model instanceof DriverBehaviourModel){
			if ( tabId == R.id.ec_gd_last_trip_tab )
			{
				Tracker mGaTracker = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
				mGaTracker.send(new HitBuilders.EventBuilder()
						.setCategory("EcoDrive")
						.setAction("DriverBehaviour_LastTrip")
						.setLabel("EcoDrive_DriverBehaviour_LastTrip")
						.build());
			}
			else if ( tabId == R.id.ec_gd_last_week_tab )
			{
				Tracker mGaTracker = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
				mGaTracker.send(new HitBuilders.EventBuilder()
						.setCategory("EcoDrive")
						.setAction("DriverBehaviour_Last7Days")
						.setLabel("EcoDrive_DriverBehaviour_Last7Days")
						.build());
			}
			else if ( tabId == R.id.ec_gd_all_time_tab )
			{
				Tracker mGaTracker = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
				mGaTracker.send(new HitBuilders.EventBuilder()
						.setCategory("EcoDrive")
						.setAction("DriverBehaviour_AllTime")
						.setLabel("EcoDrive_DriverBehaviour_AllTime")
						.build());
			}
		}
	}

}
