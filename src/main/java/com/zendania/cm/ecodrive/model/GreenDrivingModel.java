/*
 * Holds green-driving statistics for three periods, keyed 0, 1 and 2, together with the
 * classification images and label lists it registers in its base model. The constructor builds six
 * classifications from drawables scaled to the screen density and fills the label lists. It then
 * measures image bounds and creates an empty PeriodData for each period. populate copies every
 * period's stats from a response and then tells listeners through fireModelUpdated. The getters
 * read from the same map.
 */
package com.zendania.cm.ecodrive.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zendania.android.tsh.command.ecodrive.GreenDrivingStatsResponse;
import com.zendania.android.tsh.model.ecodrive.GreenDrivingsStats;
import com.zendania.cm.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GreenDrivingModel extends AbstractEcoDriveModel {
	
	/**
	 * Keys 0 to 2 are filled by the constructor; any other key has no entry, so the getters below
	 * return null for it.
	 */
	public HashMap<Integer, PeriodData> periodMap = new HashMap<Integer, GreenDrivingModel.PeriodData>();

	public GreenDrivingModel(Context context) {
		
		// The context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		Resources res = context.getResources();
		
		// Classifications are kept in list order, so this -1 entry comes first; only the 0 and 4
		// entries carry a legend drawable and legend string.
		classifications.add(new Classification(-1, R.drawable.ec_gd_car, -1, -1, metrics.densityDpi, res));
		classifications.add(new Classification(0, R.drawable.ec_gd_1st, R.drawable.ec_gd_legend_1st, R.string.ec_green_driving_legend_1st, metrics.densityDpi, res));
		classifications.add(new Classification(1, R.drawable.ec_gd_2nd, -1, -1, metrics.densityDpi, res));
		classifications.add(new Classification(2, R.drawable.ec_gd_3rd, -1, -1, metrics.densityDpi, res));
		classifications.add(new Classification(3, R.drawable.ec_gd_4th, -1, -1, metrics.densityDpi, res));
		classifications.add(new Classification(4, R.drawable.ec_gd_5th, R.drawable.ec_gd_legend_5th, R.string.ec_green_driving_legend_5th, metrics.densityDpi, res));
		
		// named for single trip
		ArrayList<String> attrNames = new ArrayList<String>();
		attrNames.add(context.getResources().getString(R.string.ec_carbon_footprint));
		attrNames.add(context.getResources().getString(R.string.ec_total_co2));
		attrNames.add(context.getResources().getString(R.string.ec_total_distance));
		attrNames.add(context.getResources().getString(R.string.ec_total_driving_time));
		
		// named for average trip
		ArrayList<String> attrNames2 = new ArrayList<String>();
		attrNames2.add(context.getResources().getString(R.string.ec_carbon_footprint));
		attrNames2.add(context.getResources().getString(R.string.ec_total_co2));
		attrNames2.add(context.getResources().getString(R.string.ec_average_distance));
		attrNames2.add(context.getResources().getString(R.string.ec_average_driving_time));
		
		// Period 0 gets the single-trip labels, while periods 1 and 2 share one list instance, so
		// a change to attrNames2 shows in both.
		statAttribNames.put(0, attrNames);
		statAttribNames.put(1, attrNames2);
		statAttribNames.put(2, attrNames2);
		
		calculateMaxImageDimensions();
		
		// Creating each PeriodData up front means populate's get calls for 0, 1 and 2 never return
		// null.
		periodMap.put(0, new PeriodData());
		periodMap.put(1, new PeriodData());
		periodMap.put(2, new PeriodData());
	
	}
	
	/**
	 * gd must not be null; a null stats object for one period leaves that period's earlier values
	 * in place.
	 */
	public void populate(GreenDrivingStatsResponse gd) {
		
		// 0 - last trip
		// 1 - last 7 days
		// 2 - all time
		
		periodMap.get(0).populate(gd.getLastTrip());
		periodMap.get(1).populate(gd.getLast7days());
		periodMap.get(2).populate(gd.getAllTime());
		
		// Listeners are notified only after all three periods are copied, so any getter they call
		// sees data from the same response.
		fireModelUpdated();
	}
	
	/**
	 * Each getter returns null when the period key is unknown, or when that period has not yet
	 * been given non-null stats.
	 */
	public String getHoursDriving(int period) {
		PeriodData ga = periodMap.get(period);
		if (ga != null) {
			return periodMap.get(period).hoursDriving;
		}
		return null;
	}
	
	public String getMinsDriving(int period) {
		PeriodData ga = periodMap.get(period);
		if (ga != null) {
			return periodMap.get(period).minsDriving;
		}
		return null;
	}
	
	public String getKms(int period) {
		PeriodData ga = periodMap.get(period);
		if (ga != null) {
			return periodMap.get(period).kms;
		}
		return null;
	}
	
	public String getCo2Total(int period) {
		PeriodData ga = periodMap.get(period);
		if (ga != null) {
			return periodMap.get(period).co2Total;
		}
		return null;
	}
	
	public String getRankingAll(int period) {
		PeriodData ga = periodMap.get(period);
		if (ga != null) {
			return periodMap.get(period).rankingAll;
		}
		return null;
	}
	
	public String getRankingCarPool(int period) {
		PeriodData ga = periodMap.get(period);
		if (ga != null) {
			return ga.rankingCarPool;
		}
		return null;
	}
	
	public String getRankingAllOutOf(int period) {
		PeriodData ga = periodMap.get(period);
		if (ga != null) {
			return periodMap.get(period).rankingAllOutOf;
		}
		return null;
	}
	
	public String getRankingCarPoolOutOf(int period) {
		PeriodData ga = periodMap.get(period);
		if (ga != null) {
			return periodMap.get(period).rankingCarPoolOutOf;
		}
		return null;
	}
	
	public String getCarbonKgsPerKm(int period) {
		PeriodData ga = periodMap.get(period);
		if (ga != null) {
			return periodMap.get(period).carbonKgsPerKm;
		}
		return null;
	}
	
	/**
	 * Values are stored as the strings the stats object returns, with no parsing or conversion.
	 */
	class PeriodData {
		
		private String hoursDriving;
		private String minsDriving;
		private String kms;
		private String co2Total;
		private String rankingAll;
		private String rankingCarPool;
		private String rankingAllOutOf;
		private String rankingCarPoolOutOf;
		private String carbonKgsPerKm;
		
		/**
		 * A null argument is ignored, so the fields keep whatever an earlier call set, or stay
		 * null.
		 */
		void populate(GreenDrivingsStats gds) {
			if (gds != null) {
				hoursDriving = gds.getHoursDriving();
				minsDriving = gds.getMinsDriving();
				kms = gds.getKms();
				co2Total = gds.getCo2Total();
				rankingAll = gds.getRankingAll();
				rankingCarPool = gds.getRankingCarPool();
				rankingAllOutOf  = gds.getRankingAllOutOf();
				rankingCarPoolOutOf  = gds.getRankingCarPoolOutOf();
				carbonKgsPerKm = gds.getCarbonKgsPerKm();
			}
		}
	}
}
