// Stand-in for Google Maps MapsInitializer (not available here): nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.Log;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        Log.d("MapsInitializer", "initialize (stand-in)");
    }
}
