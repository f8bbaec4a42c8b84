package com.zendania.racv;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.zendania.android.tsh.util.TshUtils;
import com.zendania.cm.Startup;
import com.zendania.racv.utils.RACVUtils;

import io.fabric.sdk.android.Fabric;

/**
 * Start up class. Sets the club configuration before the base start up runs
 */
public class RACVStartUp extends Startup {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// Club and branch must be stored before super.onCreate runs the base start up.
    	setConfiguration();
    	
    	super.onCreate(savedInstanceState);
    	
    	// Crash reporting starts only after the base start up has finished.
    	Fabric.with(this, new Crashlytics());
    }


	private void setConfiguration() {
		//Save club and branch details
    	TshUtils.setCurrentClubName(this, "RACV");
    	TshUtils.setCurrentBranchName(this, RACVUtils.getBranchName(this));
	}

}
