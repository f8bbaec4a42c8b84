/*
 * Opens drawer row 11 twice, before and after the discounts app is installed, and reads the last
 * intent sent outside the app each time. The first is a store link to the package id, the second
 * an explicit component of the installed app.
 */
package com.zendania.cm.discounts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Discounts: the drawer item opens the club's discounts app, or its store page when it is not installed. */
@RunWith(RobolectricTestRunner.class)
public class DiscountsTest {

    private static final String APP = "com.zendania.racv.discounts";

    @Test
    public void opensTheDiscountsAppElseItsStorePage() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 11);
        assertEquals("market://details?id=" + APP, sent(host).getDataString());

        host.installApp(APP, APP + ".Home");
        host.pick("left_drawer", 11);
        assertEquals(APP + ".Home", sent(host).getComponent().getClassName());
    }

    private static Intent sent(Host host) {
        // The newest outside intent is the one the latest drawer pick sent.
        return host.outsideIntents.get(host.outsideIntents.size() - 1);
    }
}
