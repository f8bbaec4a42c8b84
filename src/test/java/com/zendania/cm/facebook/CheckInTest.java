package com.zendania.cm.facebook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Check-in: the drawer item hands on to the Facebook app, or to its store page when it is not installed. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Test
    public void checkInOpensTheFacebookAppElseItsStorePage() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 17);
        assertEquals("market://details?id=com.facebook.katana", sent(host).getDataString());

        host.installApp("com.facebook.katana", "com.facebook.katana.LoginActivity");
        host.pick("left_drawer", 17);
        assertEquals("com.facebook.katana.LoginActivity", sent(host).getComponent().getClassName());
    }

    private static Intent sent(Host host) {
        return host.outsideIntents.get(host.outsideIntents.size() - 1);
    }
}
