// Stand-in for the Fabric SDK (not available here): only logs the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "with kit " + kit.getIdentifier() + " (stand-in, nothing is sent)");
        }
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
