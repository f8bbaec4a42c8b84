/*
 * ResultReceiver that can carry one destination id: the two-argument constructor sets it and marks
 * the listener single-destination, while the one-argument form leaves the id at 0 and the flag
 * false.
 */
package com.zendania.cm.heretothere;

import android.os.Handler;
import android.os.ResultReceiver;

public class TrafficResultListener extends ResultReceiver
{
	private int destinationId;
	private boolean singleDestination = false;

	public TrafficResultListener(Handler handler, int destinationId)
	{
		this(handler);
		this.destinationId = destinationId;
		singleDestination = true;
	}

	public TrafficResultListener(Handler handler)
	{
		super(handler);
	}

	public boolean isSingleDestination()
	{
		return singleDestination;
	}

	public int getDestinationId()
	{
		return destinationId;
	}

	/**
	 * Changing the id later does not alter the single-destination flag.
	 */
	public void setDestinationId(int id)
	{
		destinationId = id;
	}
}
