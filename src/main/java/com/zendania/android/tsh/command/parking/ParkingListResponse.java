/*
 * Response to the getParkingPriceList command. It is read from a root element named command, which
 * may carry one optional parking element.
 */
package com.zendania.android.tsh.command.parking;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.Parking;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class ParkingListResponse extends CommandResponse
{
    private static final long serialVersionUID = 660458197474976889L;

    /**
     * Not required, so a response with no parking element leaves this null and getParking returns
     * null.
     */
    @Element(name = "parking", required = false)
    private Parking parking;

	public ParkingListResponse() {
		super("getParkingPriceList");
	}
	
	public Parking getParking() {
		return parking;
	}
	
	public void setParking(Parking parking) {
		this.parking = parking;
	}
    
    
}
