package com.zendania.android.traffic.model;

/**
 * Describes the different Types of incidents
 * @see com.zendania.android.traffic.service.TrafficRouteService
 *
 */
public enum IncidentType {
	/**
	 * An incident caused by an accident
	 */
	ACCIDENT,
	/**
	 * An incident caused by roadworks
	 */
	ROADWORKS,
	/**
	 * Any other incident not caught by the other types
	 */
	OTHERS,
	/**
	 * An incident which is placed due to a restriction on the road
	 */
	RESTRICTION;
	
	public static String getIncidentTypeName(IncidentType type){
		String result;
		
		// A null type throws NullPointerException from the switch. OTHERS, and any constant added
		// later, falls through to "Others".
		switch (type) {
		case ACCIDENT:
			result = "Accident";
			break;
		case ROADWORKS:
			result = "Roadworks";
			break;
		case RESTRICTION:
			result = "Restriction";
			break;
		default:
			result = "Others";
			break;
		}
		
		return result;
	}
}
