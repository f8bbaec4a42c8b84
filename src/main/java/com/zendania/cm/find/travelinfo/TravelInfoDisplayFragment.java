/*
 * Abstract base for the search pages that show accommodation results: each page keeps the list it
 * was last given and renders it when displayAccommodations is called with the search location and
 * mode.
 */
package com.zendania.cm.find.travelinfo;

import android.location.Location;

import com.zendania.android.tourism.command.model.Accommodation;
import com.zendania.cm.find.SearchDisplayFragment;

import java.util.List;

public abstract class TravelInfoDisplayFragment extends SearchDisplayFragment
{

	private List<Accommodation> accomodations;

	public List<Accommodation> getAccommodations()
	{
		return accomodations;
	}

	public void setAccommodations(List<Accommodation> accomodations)
	{
		this.accomodations = accomodations;
	}

	public abstract void displayAccommodations(Location queryLocation, boolean resortMode, boolean firstLoad);

}
