/*
 * ResultReceiver that only passes its Handler to the parent, adding no handling.
 */
package com.zendania.cm.bluetooth;

import android.os.Handler;
import android.os.ResultReceiver;

public class BTStatusListener extends ResultReceiver {

    public BTStatusListener(Handler handler) {
        super(handler);

    }

}
