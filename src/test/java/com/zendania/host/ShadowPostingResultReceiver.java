package com.zendania.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric shadow of ResultReceiver (registered for all tests in robolectric.properties): a result goes to the
 * receiver's Handler, as on a phone. Robolectric's own shadow calls onReceiveResult at once on the sending thread, so
 * replies the Bluetooth controller sends from its reader threads would run the app's managers on those threads.
 * A receiver made before the latest {@link #newApp()} (by the app of an earlier test, whose threads and timers may
 * still send) gets nothing: that app is gone, as its process would be.
 */
@Implements(ResultReceiver.class)
public class ShadowPostingResultReceiver {

    private static volatile int app;

    @RealObject
    private ResultReceiver receiver;
    private final int madeBy = app;

    /** A new app starts: receivers made before now no longer get results. */
    static void newApp() {
        app++;
    }

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        if (madeBy != app) {
            return;
        }
        Runnable deliver = () -> ReflectionHelpers.callInstanceMethod(receiver, "onReceiveResult",
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
        Handler handler = ReflectionHelpers.getField(receiver, "mHandler");
        if (handler != null) {
            handler.post(deliver);
        } else {
            deliver.run();
        }
    }
}
