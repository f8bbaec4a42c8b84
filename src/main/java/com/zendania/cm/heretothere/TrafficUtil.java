package com.zendania.cm.heretothere;

import android.content.Context;

import com.zendania.cm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TrafficUtil
{
	/**
	 * "hh" is a 12-hour clock with no AM/PM marker; calculateAMOrPM supplies that separately.
	 */
	private static final String TIME_FORMAT = "hh:mm";
	private static final String TIME_FORMAT_COMPLETE = "hh:mm a";

	/**
	 * Maps the congestion value to text
	 * 
	 * @param context
	 * @param val
	 * @return the text associated with the congestion value
	 */
	public static String formatTrafficCongestionValue(Context context, int val)
	{
		String congestion = "";

		// Bands are 0-24 steady, 25-47 medium, 48-69 medium heavy and 70 and up heavy. Negative
		// values return "". getCongestionColor uses the same bands, so keep the two in step.
		if (val >= 0 && val < 25)
		{
			congestion = context.getString(R.string.congestion_steady);
		}
		else if (val >= 25 && val < 48)
		{
			congestion = context.getString(R.string.congestion_medium);
		}
		else if (val >=48 && val <= 69)
		{
			congestion = context.getString(R.string.congestion_medium_heavy);
		}
		else if (val >= 70)
		{
			congestion = context.getString(R.string.congestion_heavy);
		}

		return congestion;
	}

	/**
	 * Formats a duration in seconds as "Xh Ymin" or "Ymin"
	 * 
	 * @param seconds
	 * @return the string representation of the duration
	 */
	public static String formatTimeValue(int seconds)
	{
		StringBuilder sb = new StringBuilder();

		// For example, 3725 gives "1h 2min", 59 gives "0min" and a negative value gives "".
		if (seconds >= 0)
		{
			int hrs = seconds / 3600;
			int mins = (seconds % 3600) / 60;

			if (hrs > 0)
			{
				sb.append(hrs + "h ");
			}
			sb.append(mins + "min");
		}

		return sb.toString();
	}

	/**
	 * Gets the hours value from the time in seconds
	 * 
	 * @param seconds
	 * @return the hour
	 */
	public static int getHoursValue(int seconds)
	{
		int hrs = 0;

		if (seconds >= 0)
		{
			hrs = seconds / 3600;
		}
		return hrs;
	}

	/**
	 * Gets the minutes value from the time in seconds
	 * 
	 * @param seconds
	 * @return the mins
	 */
	public static int getMinsValue(int seconds)
	{
		int mins = 0;

		if (seconds >= 0)
		{
			// Gives only the minutes within the hour: 3725 gives 2, and the 1 hour comes from
			// getHoursValue.
			mins = (seconds % 3600) / 60;
		}
		return mins;
	}

	/**
	 * Calculates the arrival time based on the travel duration
	 * 
	 * @param travelDuration
	 * @return arrival time
	 */
	public static String calculateArrivalTime(int travelDuration)
	{
		StringBuilder sb = new StringBuilder();

		try
		{
			Calendar cal = Calendar.getInstance();
			// Adds the duration to the current local time: 5400 s at 10:15 gives "11:45".
			cal.add(Calendar.SECOND, travelDuration);
			SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
			sb.append(sdf.format(new Date(cal.getTimeInMillis())));
		}
		catch (Exception e)
		{
			sb.append("--");
		}

		return sb.toString();
	}

	/**
	 * Formats the update time
	 * 
	 * @param timestamp
	 * @return formatted update time
	 */
	public static String formatUpdateTime(long timestamp)
	{
		String updateTime = "--";

		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT_COMPLETE);
			updateTime = sdf.format(new Date(timestamp));
		}
		catch (Exception e)
		{

		}

		return updateTime;
	}

        /*
         * Calculates whether the arrival time is in the Afternoon or Morning 
         */
        public static int calculateAMOrPM(int travelDuration)
        {
        	Calendar cal = Calendar.getInstance();
        	cal.add(Calendar.SECOND, travelDuration);
        
        	// Returns Calendar.AM (0) or Calendar.PM (1) for now plus the duration, matching
        	// calculateArrivalTime.
        	return cal.get(Calendar.AM_PM);
        }
        
        /*
         * Get congestion colour from value
         */
        public static int getCongestionColor(Context context, int val)
        {
        	// Negative values keep this fallback colour.
        	int congestionColor = context.getResources().getColor(R.color.inavlid_congestion);

		if (val >= 0 && val < 25)
		{
			congestionColor = context.getResources().getColor(R.color.steady_congestion);
		}
		else if (val >= 25 && val < 48)
		{
			congestionColor = context.getResources().getColor(R.color.medium_congestion);
		}
		else if (val >=48 && val <= 69)
		{
			congestionColor = context.getResources().getColor(R.color.medium_heavy_congestion);
		}
		else if (val >= 70)
		{
			congestionColor = context.getResources().getColor(R.color.heavy_congestion);
		}

		return congestionColor;
        }
}
