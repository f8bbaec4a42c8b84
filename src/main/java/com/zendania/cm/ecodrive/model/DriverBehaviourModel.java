/*
 * Supplies the driver-behaviour images, legend entries and statistics labels, and keeps one
 * PeriodData per period filled from a DriverBehaviourStatsResponse. The constructor needs an
 * Activity context because it reads the display density through the window manager. populate
 * copies the last-trip, last-7-days and all-time stats into their PeriodData and then fires
 * modelUpdated. Widgets then read values through the per-period getters, which return null for a
 * period id without a PeriodData and for any field not yet filled.
 */
package com.zendania.cm.ecodrive.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zendania.android.tsh.command.ecodrive.DriverBehaviourStatsResponse;
import com.zendania.android.tsh.model.ecodrive.DriverBehaviourStats;
import com.zendania.cm.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DriverBehaviourModel extends AbstractEcoDriveModel
{
	/**
	 * Keyed by the base class period ids and prefilled in the constructor, so populate's lookups
	 * for the three ids never return null.
	 */
	private HashMap<Integer, PeriodData> periodMap = new HashMap<Integer, PeriodData>();
	/**
	 * The cast to Activity fails for any other Context. densityDpi goes to every Classification,
	 * which scales by densityDpi/320; at 480 dpi a 100x60 image becomes 150x90.
	 */
	public DriverBehaviourModel( Context context )
	{
		// the screen density is used to scale the images
		DisplayMetrics DisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(DisplayMetrics);
		Resources resources = context.getResources();
		// read: No extras to be displayed (e.g. trip ranking)
		classifications.add( new Classification( -1, R.drawable.ec_gd_car, -1, -1, DisplayMetrics.densityDpi, resources ) );
		
		// The car entry just added sits at index 0 with rank -1 and no legend image or text,
		// filling the base class's "no classification" slot. The five ranked entries follow at
		// indices 1 to 5.
		classifications.add( new Classification( 0, R.drawable.ec_db_1st, R.drawable.ec_db_legend_1st, R.string.ec_driver_behav_legend_1st, DisplayMetrics.densityDpi, resources ) );
		classifications.add( new Classification( 0, R.drawable.ec_db_2nd, R.drawable.ec_db_legend_2nd, R.string.ec_driver_behav_legend_2nd, DisplayMetrics.densityDpi, resources ) );
		classifications.add( new Classification( 0, R.drawable.ec_db_3rd, R.drawable.ec_db_legend_3rd, R.string.ec_driver_behav_legend_3rd, DisplayMetrics.densityDpi, resources ) );
		classifications.add( new Classification( 0, R.drawable.ec_db_4th, R.drawable.ec_db_legend_4th, R.string.ec_driver_behav_legend_4th, DisplayMetrics.densityDpi, resources ) );
		classifications.add( new Classification( 0, R.drawable.ec_db_5th, R.drawable.ec_db_legend_5th, R.string.ec_driver_behav_legend_5th, DisplayMetrics.densityDpi, resources ) );
		
		// Must run after the entries are added because it scans the classifications list. Only
		// entries that define a legend image count toward the legend maxima, so the index 0 car
		// affects only the main image maxima.
		calculateMaxImageDimensions();

		// -----
		// Populate the statAttribnames array
		ArrayList<String> singleTripAttributes = new ArrayList<String>();
		// The list order is the index order getStatAttribNameAt serves for the trip period; index
		// 2 is total driving time here but longest driving time in the multi-trip list.
		singleTripAttributes.add( context.getResources().getString(R.string.ec_harsh_braking) );
		singleTripAttributes.add( context.getResources().getString(R.string.ec_rapid_acceleration) );
		singleTripAttributes.add( context.getResources().getString(R.string.ec_total_driving_time) );
		singleTripAttributes.add( context.getResources().getString(R.string.ec_average_speed) );
		
		ArrayList<String> multiTripAttributes = new ArrayList<String>();
		multiTripAttributes.add( context.getResources().getString(R.string.ec_harsh_braking) );
		multiTripAttributes.add( context.getResources().getString(R.string.ec_rapid_acceleration) );
		multiTripAttributes.add( context.getResources().getString(R.string.ec_longest_driving_time) );
		multiTripAttributes.add( context.getResources().getString(R.string.ec_average_speed) );
		
		statAttribNames.put(AbstractEcoDriveModel.TRIP_PERIOD, singleTripAttributes);
		statAttribNames.put(AbstractEcoDriveModel.WEEK_PERIOD, multiTripAttributes);
		// Week and all-time map to the same list instance, so a change to one list shows in both
		// periods.
		statAttribNames.put(AbstractEcoDriveModel.ALL_TIME_PERIOD, multiTripAttributes);
		
		// Starts each period empty so the getters return null rather than failing before the first
		// populate.
		periodMap.put(TRIP_PERIOD, new PeriodData());
		periodMap.put(WEEK_PERIOD, new PeriodData());
		periodMap.put(ALL_TIME_PERIOD, new PeriodData());
	}
	
	public void populate(DriverBehaviourStatsResponse resp)
	{
		// Any of the three response parts may be null; PeriodData.populate handles that case.
		periodMap.get(TRIP_PERIOD).populate( resp.getLastTrip() );
		periodMap.get(WEEK_PERIOD).populate( resp.getLast7days() );
		periodMap.get(ALL_TIME_PERIOD).populate( resp.getAllTime() );
		
		// Listeners are notified once, after all three periods are updated.
		fireModelUpdated();
	}

	
	/**
	 * An id other than the three period constants has no entry and yields null.
	 */
	public String getRanking(int period) {
		PeriodData pd = periodMap.get(period);
		return pd!=null ? pd.ranking : null;
	}
	
	public String getHeavyAccelTotal(int period) {
		PeriodData pd = periodMap.get(period);
		// heavyAccel stays null until the first populate, so the extra check avoids dereferencing
		// it.
		return ( pd!=null && pd.heavyAccel!=null ) ? pd.heavyAccel.total : null;
	}
	
	public String getHeavyAccelAvgKms(int period) {
		PeriodData pd = periodMap.get(period);
		return ( pd!=null && pd.heavyAccel!=null ) ? pd.heavyAccel.avgKms : null;
	}
	
	public String getHarshBrakeTotal(int period) {
		PeriodData pd = periodMap.get(period);
		return ( pd!=null && pd.harshBrake!=null ) ? pd.harshBrake.total : null;
	}
	
	public String getHarshBrakeAvgKms(int period) {
		PeriodData pd = periodMap.get(period);
		return ( pd!=null && pd.harshBrake!=null ) ? pd.harshBrake.avgKms : null;
	}
	
	public String getAvgSpeed(int period) {
		PeriodData pd = periodMap.get(period);
		return pd!=null ? pd.avgSpeed : null;
	}
	
	public String getLongestDriveTimeHrs(int period) {
		PeriodData pd = periodMap.get(period);
		return pd!=null ? pd.longestDriveTimeHrs : null;
	}
	
	public String getLongestDriveTimeMin(int period) {
		PeriodData pd = periodMap.get(period);
		return pd!=null ? pd.longestDriveTimeMin : null;
	}
	
	class PeriodData
	{
		private String ranking;
		private HeavyAcceleration heavyAccel;
		private HarseBreak harshBrake;
		private String avgSpeed;
		private String longestDriveTimeHrs;
		private String longestDriveTimeMin;
		
		public PeriodData(){};
		
		/**
		 * With null stats, only the brake and acceleration holders are replaced by all-null pairs;
		 * ranking, average speed and drive times keep their previous values. With non-null stats,
		 * getHeavyAccel and getHarshBrake are dereferenced directly.
		 */
		public void populate( DriverBehaviourStats stats )
		{
			if ( stats!=null )
			{
				this.ranking = stats.getRanking();
				this.heavyAccel = new HeavyAcceleration(stats.getHeavyAccel().getTotal(), stats.getHeavyAccel().getAvgKms());
				this.harshBrake = new HarseBreak(stats.getHarshBrake().getTotal(), stats.getHarshBrake().getAvgKms());
				this.avgSpeed = stats.getAvgSpeed();
				this.longestDriveTimeHrs = stats.getLongestDriveTimeHrs();
				this.longestDriveTimeMin = stats.getLongestDriveTimeMin();
			}
			else
			{
				harshBrake = new HarseBreak(null, null);
				heavyAccel = new HeavyAcceleration(null, null);
			}
			
		}
	}
	
	/**
	 * Pairs a total with its avgKms string. Both are set only in the constructor.
	 */
	class HeavyAcceleration
	{
		private String total;
		private String avgKms;

		HeavyAcceleration(String total, String avgKms)
		{
			this.total = total;
			this.avgKms = avgKms;
		}
		
		public String getTotal() {
			return total;
		}
		public String getAvgKms() {
			return avgKms;
		}
	}
	
	/**
	 * Holds the harsh-brake total and avgKms strings. Both are set only in the constructor.
	 */
	class HarseBreak
	{
		private String total;
		private String avgKms;
		
		HarseBreak(String total, String avgKms)
		{
			this.total = total;
			this.avgKms = avgKms;
		}
		
		public String getTotal() {
			return total;
		}
		public String getAvgKms() {
			return avgKms;
		}
	}
}
