package com.zendania.android.traffic.model;

import java.io.Serializable;
import java.util.List;

/**
 * Passed to receivers through Bundle.putSerializable, so every field, including the Link elements,
 * has to stay serializable.
 */
public class TrafficUpdate implements Serializable{

	private static final long serialVersionUID = -6269117654770136796L;

	private int destinationId;
	
	private int estimatedTime;
	
	/**
	 * Integer mean of the links' congestion levels, or 0 when the response has no links.
	 */
	private int congestionValue;
	
	private List<Link> links;

	/**
	 * @return the destinationId
	 */
	public int getDestinationId() {
		return destinationId;
	}

	/**
	 * @param destinationId the destinationId to set
	 */
	public void setDestinationId(int destinationId) {
		this.destinationId = destinationId;
	}

	/**
	 * @return the estimatedTime
	 */
	public int getEstimatedTime() {
		return estimatedTime;
	}

	/**
	 * @param estimatedTime the estimatedTime to set
	 */
	public void setEstimatedTime(int estimatedTime) {
		this.estimatedTime = estimatedTime;
	}

	/**
	 * @return the congestionValue
	 */
	public int getCongestionValue() {
		return congestionValue;
	}

	/**
	 * @param congestionValue the congestionValue to set
	 */
	public void setCongestionValue(int congestionValue) {
		this.congestionValue = congestionValue;
	}

	/**
	 * @return the links
	 */
	public List<Link> getLinks() {
		return links;
	}

	/**
	 * @param links the links to set
	 */
	public void setLinks(List<Link> links) {
		this.links = links;
	}
	
	
}
