/*
 * Request under "sendDtc" that uploads a batch of DTC records. The caller must set the array
 * before the request is serialized.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.DTC;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class CarHealthSendDTCRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;

    /**
     * Written as a "dtcLog" element with one "dtc" child for each array entry. The annotation is
     * required by default, so setDtcs must be given a non-null array.
     */
    @ElementArray(entry = "dtc", name = "dtcLog")
    private DTC[] dtcs;

    public CarHealthSendDTCRequest()
    {
        super("sendDtc");
    }

    public DTC[] getDtcs()
    {
        return dtcs;
    }

    public void setDtcs(DTC[] dtcs)
    {
        this.dtcs = dtcs;
    }
}
