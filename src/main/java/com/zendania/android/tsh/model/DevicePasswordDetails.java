/*
 * Confirmation flag and optional device password read from XML. confirmationStatus is required,
 * while devicePassword stays null when its element is absent.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class DevicePasswordDetails implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    @Element(required=true)
    private boolean confirmationStatus;
    
    @Element(required=false)
    private String devicePassword;
    
    /**
     * Returns confirmationStatus, so the getter name differs from the field and setter names.
     */
    public boolean isConfirmed() {
        return confirmationStatus;
    }
    
    public void setConfirmationStatus(boolean value)
    {
        this.confirmationStatus = value;
    }

    public void setDevicePassword(String value) {
        this.devicePassword = value;
    }
    
    public String getDevicePassword() {
        return this.devicePassword;
    }
    
    

}
