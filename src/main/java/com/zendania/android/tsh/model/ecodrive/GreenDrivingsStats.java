/*
 * Exposes driving totals read by Simple XML: time split into hours and minutes, kms, co2Total,
 * carbonKgsPerKm and two rankings, each with an OutOf value, all optional strings.
 */
package com.zendania.android.tsh.model.ecodrive;

import org.simpleframework.xml.Element;

public class GreenDrivingsStats {

	/**
	 * The elements drivingTotalHrs and drivingTotalMin map to hoursDriving and minsDriving; every
	 * other element takes its field name.
	 */
	@Element(name="drivingTotalHrs",required=false)
	protected String hoursDriving;

	@Element(name="drivingTotalMin",required=false)
	protected String minsDriving;

	@Element(required=false)
	protected String kms;

	@Element(required=false)
	protected String co2Total;
	
	/**
	 * Rankings and their OutOf values stay strings, so callers must parse them before comparing
	 * them or computing a share.
	 */
	@Element(required=false)
	protected String rankingAll;
	
	@Element(required=false)
	protected String rankingCarPool;
	
	@Element(required=false)
	protected String rankingAllOutOf;
	
	@Element(required=false)
	protected String rankingCarPoolOutOf;
	
	@Element(required=false)
	protected String carbonKgsPerKm;

	public String getHoursDriving() {
		return hoursDriving;
	}
	
	public String getMinsDriving() {
		return minsDriving;
	}

	public String getKms() {
		return kms;
	}

	public String getCo2Total() {
		return co2Total;
	}

	public String getRankingAll() {
		return rankingAll;
	}

	public String getRankingCarPool() {
		return rankingCarPool;
	}

	public String getRankingAllOutOf() {
		return rankingAllOutOf;
	}

	public String getRankingCarPoolOutOf() {
		return rankingCarPoolOutOf;
	}

	public String getCarbonKgsPerKm() {
		return carbonKgsPerKm;
	}
	
}
