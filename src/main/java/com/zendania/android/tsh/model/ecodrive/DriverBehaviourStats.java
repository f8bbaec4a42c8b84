/*
 * Exposes driving figures read by Simple XML: a ranking, average speed, longest drive split into
 * hours and minutes, and nested HeavyAcceleration and HarseBreak objects, all optional.
 */
package com.zendania.android.tsh.model.ecodrive;

import org.simpleframework.xml.Element;

public class DriverBehaviourStats {

	@Element(name="ranking",required=false)
	protected String ranking;
	
	/**
	 * The nested elements are named heavyAccel and harshBrake after the fields; with no setters,
	 * values arrive only through Simple XML field binding.
	 */
	@Element(required=false)
	protected HeavyAcceleration heavyAccel;
	
	@Element(required=false)
	protected HarseBreak harshBrake;
	
	@Element(required=false)
	protected String avgSpeed;
	
	@Element(required=false)
	protected String longestDriveTimeHrs;
	
	@Element(required=false)
	protected String longestDriveTimeMin;

	public String getRanking() {
		return ranking;
	}

	public HeavyAcceleration getHeavyAccel() {
		return heavyAccel;
	}

	public HarseBreak getHarshBrake() {
		return harshBrake;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public String getLongestDriveTimeHrs() {
		return longestDriveTimeHrs;
	}

	public String getLongestDriveTimeMin() {
		return longestDriveTimeMin;
	}
	
}
