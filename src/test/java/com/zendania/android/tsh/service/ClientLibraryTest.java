/*
 * Calls service singletons directly through a signed-in Host, then checks what StandIns.rapture
 * received and stored along with the result codes each service hands to an Answers receiver.
 * Host.advance moves the clock so the session counts as expired and a new sign-in is needed, and
 * host.settle is called before each assertion so queued requests and their answers have run.
 * Member records are read back from StandIns.rapture as DOM elements.
 */
package com.zendania.android.tsh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.era.racvera.GetRACVSituationCategoriesResponse;
import com.zendania.android.tsh.command.image.DeleteImageResponse;
import com.zendania.android.tsh.model.ConnectedDevice;
import com.zendania.android.tsh.model.KeyValueItem;
import com.zendania.android.tsh.model.activation.ActivationDetails;
import com.zendania.android.tsh.model.racvera.ERALocation;
import com.zendania.android.tsh.model.racvera.ERAUser;
import com.zendania.android.tsh.model.racvera.RACVERAIncident;
import com.zendania.android.tsh.model.racvera.SituationCategory;
import com.zendania.android.tsh.model.racvera.Vehicle;
import com.zendania.cm.MemberDetailsActivity;
import com.zendania.host.Host;
import com.zendania.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 15 and 16: an expired session, and the client-library calls no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class ClientLibraryTest {

    /** Keeps the result codes the services hand back, the names of the situation categories and the latest response. */
    private static class Answers extends ResultReceiver {
        /**
         * One code per onReceiveResult call, in delivery order, which the tests compare with the
         * order in which they issued the calls.
         */
        final List<Integer> codes = new ArrayList<Integer>();
        final List<String> categories = new ArrayList<String>();
        Object lastResponse;

        Answers() {
            // Results are posted to a handler on the main looper, so onReceiveResult runs from
            // that thread's queue rather than inside the sender's call.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            codes.add(resultCode);
            // A null bundle records null as the latest response; category names are appended
            // rather than replaced, so two category answers give the three names twice.
            Object response = resultData == null ? null : resultData.get("command_response");
            lastResponse = response;
            if (response instanceof GetRACVSituationCategoriesResponse) {
                for (SituationCategory category : ((GetRACVSituationCategoriesResponse) response).getSituationCategories().getSituationCategory()) {
                    categories.add(category.getName());
                }
            }
        }
    }

    @Test
    public void anExpiredSessionSignsInAgainAndResendsTheCommand() {
        Host host = Host.signedIn();
        // The 31-minute jump expires the session; the expected tail of getAccountDetails, login,
        // getAccountDetails shows the command is sent once more after a silent sign-in.
        host.advance(Duration.ofMinutes(31));
        host.menu("member_menu");
        assertEquals(MemberDetailsActivity.class, host.top().getClass());
        List<String> received = StandIns.rapture.received;
        assertEquals(Arrays.asList("getAccountDetails", "login", "getAccountDetails"),
                received.subList(received.size() - 3, received.size()));
        // the password changed elsewhere: the silent sign-in is refused, and that answer goes to the caller once
        host.back();
        StandIns.rapture.member("3100001").setAttribute("password", "changed1");
        host.advance(Duration.ofMinutes(31));
        // Only commands sent after this point are compared; when the login is refused, no second
        // getAccountDetails follows.
        int before = received.size();
        host.menu("member_menu");
        assertEquals(Arrays.asList("getAccountDetails", "login"), received.subList(before, received.size()));
    }

    @Test
    public void situationCategoriesAfterAnExpiredSessionAreAnsweredOnceSignedInAgain() {
        Host host = Host.signedIn();
        host.advance(Duration.ofMinutes(31));
        Answers answers = new Answers();
        // Each of the two services has to sign in again by itself after its own 31-minute gap, and
        // each must still answer with code 0 and all three categories.
        AAAService.getInstance(host.app()).GetSituationCategories(answers, "3100001", "RACV");
        host.settle();
        host.advance(Duration.ofMinutes(31));
        RACVERAService.getInstance(host.app()).getSituationCategories(answers);
        host.settle();
        assertEquals(Arrays.asList(0, 0), answers.codes);
        assertEquals(Arrays.asList("Flat battery", "Flat tyre", "Locked out", "Flat battery", "Flat tyre", "Locked out"),
                answers.categories);
    }

    @Test
    public void aConnectedDeviceLookupWithNoDeviceIsAnswered() {
        Host host = Host.signedIn();
        Answers answers = new Answers();
        ConnectedDevice device = new ConnectedDevice();
        device.setID("phone-1");
        AppLinkActionService.getInstance(host.app()).getConnectedToDevice(device, answers);
        host.settle();
        // No connection has been set for phone-1, and the service answers with code 20.
        assertEquals(Arrays.asList(20), answers.codes);
    }

    @Test
    public void libraryCallsAreAnsweredFromTheServersState() {
        Host host = Host.signedIn();
        Answers answers = new Answers();
        // The two logins differ only in their second argument, and the answers 10 and then 30 show
        // that the result depends on it.
        NrmaLoginService.getInstance(host.app()).login("3100001", "3000", answers);
        host.settle();
        NrmaLoginService.getInstance(host.app()).login("3100001", "9999", answers);
        host.settle();
        assertEquals(Arrays.asList(10, 30), answers.codes);

        answers = new Answers();
        ActivationService.getInstance(host.app()).selfRegister(new ActivationDetails(), answers);
        ActivationService.getInstance(host.app()).createCCAccount(new ActivationDetails(), answers);
        ConnectedDevice device = new ConnectedDevice();
        device.setID("phone-1");
        // Before setConnectedToDevice the lookup gets 20, as in the test above; afterwards
        // AppLinkActionService gets 0 for the same device, so both services read the one
        // connection state the server holds.
        DeviceValidationService.getInstance(host.app()).getConnectedToDevice(device, answers);
        host.settle();
        device.setIsConnected("true");
        DeviceValidationService.getInstance(host.app()).setConnectedToDevice(device, answers);
        host.settle();
        AppLinkActionService.getInstance(host.app()).getConnectedToDevice(device, answers);
        host.settle();
        assertEquals(Arrays.asList(0, 0, 20, 0, 0), answers.codes);
        // Activation is checked on the member record the server holds, not only through the result
        // codes.
        assertEquals("true", StandIns.rapture.member("3100001").getAttribute("activated"));

        answers = new Answers();
        AAAService.getInstance(host.app()).GetSituationCategories(answers, "3100001", "RACV");
        RACVERAService.getInstance(host.app()).getSituationCategories(answers);
        RACVERAIncident incident = new RACVERAIncident();
        incident.setDateTimeStamp("2026-12-17 10:00:00");
        incident.setSituation("Flat battery");
        ERALocation location = new ERALocation();
        location.setLat(-37.8136);
        location.setLon(144.9631);
        incident.setERALocation(location);
        Vehicle vehicle = new Vehicle();
        vehicle.setRegistration("ABC123");
        incident.setVehicle(vehicle);
        ERAUser user = new ERAUser();
        user.setMembershipNumber("3100001");
        incident.setERAUser(user);
        RACVERAService.getInstance(host.app()).sendRACVERA(answers, incident);
        ImageService.getInstance(host.app()).deleteImage("42", "smartaddress", answers);
        host.settle();
        // Four answers from three services, in the order issued: the two category calls, the ERA
        // send, then code 2 for the image delete, which is also the latest response.
        assertEquals(Arrays.asList(0, 0, 0, 2), answers.codes);
        assertTrue(answers.lastResponse instanceof DeleteImageResponse);
        assertEquals(Arrays.asList("Flat battery", "Flat tyre", "Locked out", "Flat battery", "Flat tyre", "Locked out"),
                answers.categories);
        // The first eraIncident element stored for the member must carry the latitude, longitude,
        // registration and membership number set on the incident above.
        Element sent = (Element) StandIns.rapture.member("3100001").getElementsByTagName("eraIncident").item(0);
        assertEquals("-37.8136 144.9631 ABC123 3100001", sent.getElementsByTagName("lat").item(0).getTextContent() + " "
                + sent.getElementsByTagName("lon").item(0).getTextContent() + " "
                + sent.getElementsByTagName("registration").item(0).getTextContent() + " "
                + sent.getElementsByTagName("membershipNumber").item(0).getTextContent());

        answers = new Answers();
        KeyValueItem item = new KeyValueItem();
        item.setKey("kDELPHITripIndexKeyNew");
        item.setValue("7");
        DriveLogService.getInstance(host.app()).sendUserKeyValues(answers, new ArrayList<KeyValueItem>(Arrays.asList(item)));
        host.settle();
        DriveLogService.getInstance(host.app()).requestUserKeyValues(answers, new ArrayList<String>(Arrays.asList("kDELPHITripIndexKeyNew")));
        DriveLogService.getInstance(host.app()).requestTripDates(answers);
        CarHealthService.getInstance(host.app()).requestDTCs(answers);
        // requestLatestPidInfo takes no receiver, so only the list of received commands can show
        // it was sent; only the first two codes are checked.
        CarHealthService.getInstance(host.app()).requestLatestPidInfo();
        host.settle();
        assertEquals(0, (int) answers.codes.get(0));
        assertEquals(0, (int) answers.codes.get(1));
        assertTrue(StandIns.rapture.received.containsAll(Arrays.asList("getTripDates", "getDiagnostics", "getlatestPidInfo")));
    }
}
