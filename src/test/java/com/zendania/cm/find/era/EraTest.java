/*
 * Drives the roadside-help screen through Host. It opens drawer item 2, sets a location fix, and
 * checks the address, coordinates and member fields shown. It then taps call and reads the
 * member's record from rapture.member for the incident the app sent. It also checks the dial
 * intent, which is the last entry in outsideIntents.
 */
package com.zendania.cm.find.era;

import static com.zendania.stubs.StandIns.rapture;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** Roadside help at the phone's fix on Collins Street. */
@RunWith(RobolectricTestRunner.class)
public class EraTest {

    @Test
    public void showsWhereAndWhoThenCallSendsTheIncidentAndDials() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 2);
        host.location(-37.8141, 144.9731);
        assertEquals("12 Collins Street", host.text("address_value1"));
        assertEquals("Melbourne VIC 3000", host.text("address_value2"));
        // The coordinates are shown to three decimals: -37.8141 displays as -37.814 and 144.9731
        // as 144.973.
        assertEquals("-37.814 144.973", host.text("lat_value") + " " + host.text("long_value"));
        assertEquals("3100001", host.text("era_membership_value"));
        Element member = rapture.member("3100001");
        assertEquals(member.getElementsByTagName("registration").item(0).getTextContent(), host.text("era_registration_value"));

        host.tap("btn_call");
        Element incident = (Element) member.getElementsByTagName("eraIncident").item(0);
        // The incident keeps the full-precision latitude, unlike the rounded value on screen.
        assertEquals("-37.8141", incident.getElementsByTagName("lat").item(0).getTextContent());
        Intent call = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:131234", call.getDataString());
    }
}
