package com.zendania.android.tsh.command;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * All three elements are required here, unlike CommandResponse, so XML lacking maxResults or
 * minutes fails to read into this class.
 */
public class CommandType 
{

	@Element(required=true)
	protected int resultCode;
	@Element(required=true)
	protected int maxResults;
	@Element(required=true)
	protected int minutes;
	/**
	 * Read from an XML attribute, not an element; Simple treats attributes as required by default.
	 */
	@Attribute 
	protected String name;
	
    /**
     * Gets the value of the resultCode property.
     * 
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Sets the value of the resultCode property.
     * 
     */
    public void setResultCode(int value) {
        this.resultCode = value;
    }

    /**
     * Gets the value of the maxResults property.
     * 
     */
    public int getMaxResults() {
        return maxResults;
    }

    /**
     * Sets the value of the maxResults property.
     * 
     */
    public void setMaxResults(int value) {
        this.maxResults = value;
    }

    /**
     * Gets the value of the minutes property.
     * 
     */
    public int getMinutes() {
        return minutes;
    }

    /**
     * Sets the value of the minutes property.
     * 
     */
    public void setMinutes(int value) {
        this.minutes = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }
		
}
