/*
 * Process-wide holder for the list of supported PIDs and the PID names shown to the user; callers
 * read and replace both through the singleton, which stores the references it is given.
 */
package com.zendania.cm.bluetooth.managers;

import com.zendania.android.tsh.model.PidList;

import java.util.ArrayList;
import java.util.List;

public class PIDSupportMgr
{
    private static PIDSupportMgr instance;
    /**
     * Null until setListOfSupportedPids is called.
     */
    private PidList listOfSupportedPids;
    /**
     * Starts empty; it is null only if a caller passes null.
     */
    private List<String> pidsVisibleToUser = new ArrayList<String>();
    
    private PIDSupportMgr()
    {
    }
    
    /**
     * Created on the first call and shared afterwards.
     */
    public static PIDSupportMgr getInstance()
    {
        if (instance == null)
        {
            instance = new PIDSupportMgr();
        }
        return instance;
    } 
    
    public PidList getListOfSupportedPids()
    {
        return listOfSupportedPids;
    }
    
    public void setListOfSupportedPids(PidList listOfSupportedPids)
    {
        this.listOfSupportedPids = listOfSupportedPids;
    }

    public List<String> getPidsVisibleToUser()
    {
        return pidsVisibleToUser;
    }

    public void setPidsVisibleToUser(List<String> pidsVisibleToUser)
    {
        this.pidsVisibleToUser = pidsVisibleToUser;
    }
    
}
