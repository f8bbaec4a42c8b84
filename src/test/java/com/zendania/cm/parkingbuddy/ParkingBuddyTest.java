package com.zendania.cm.parkingbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zendania.cm.parkingbuddy.widgets.TwoStateImageButton;
import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Parking Buddy (jobs 50-51): the parking timer and its alarm; the car's place, photo and note. */
@RunWith(RobolectricTestRunner.class)
public class ParkingBuddyTest {

    @Test
    public void timerRaisesItsNotificationTenMinutesBeforeTheEndAndClearAllCancelsIt() {
        Host host = open();
        setOneHour(host);
        clearAll(host);
        assertEquals("Set time", host.text("remainingTime"));
        host.advance(Duration.ofMinutes(61));
        assertTrue(host.notifications().isEmpty());

        setOneHour(host);
        assertTrue(host.text("remainingTime"), host.text("remainingTime").matches("01:00:00|00:59:5\\d"));
        host.advance(Duration.ofMinutes(49));
        assertTrue(host.notifications().isEmpty());
        host.advance(Duration.ofMinutes(2));
        Notification alert = host.notifications().get(0);
        assertEquals("Parking Buddy", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your parking time runs out in 10 minutes.", alert.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void unlimitedTimeAfterAnHourRaisesNoAlert() {
        Host host = open();
        setOneHour(host);
        host.tap("timerView");
        host.tap("unlimited");
        host.advance(Duration.ofMinutes(61));
        assertTrue(host.notifications().isEmpty());
    }

    @Test
    public void otherTimeIsSetInTheTimePickerAndCancelLeavesTheTimerUnset() {
        Host host = open();
        host.tap("timerView");
        host.tap("other");
        host.tap("cancel_btn");
        host.back();
        assertEquals("Set time", host.text("remainingTime"));

        host.tap("timerView");
        host.tap("other");
        TimePicker picker = (TimePicker) host.view("timePicker");
        picker.setHour(1);
        picker.setMinute(30);
        host.tap("ok_btn");
        assertTrue(host.text("remainingTime"), host.text("remainingTime").matches("01:30:00|01:29:5\\d"));
    }

    @Test
    public void carsPlacePhotoAndNoteAreKeptUntilClearAll() throws Exception {
        Host host = open();
        host.tap("locateBtn");
        host.tap("pb_directionsBtn");
        assertEquals("http://maps.google.com/maps?f=d&daddr=-37.8136,144.9631",
                host.outsideIntents.get(host.outsideIntents.size() - 1).getDataString());
        backFromMap(host);
        host.tap("photoBtn");
        host.photo();
        host.type("editText", "Level 3, bay 42");
        ((TextView) host.view("editText")).onEditorAction(EditorInfo.IME_ACTION_DONE);

        host = Host.restart();
        host.pick("left_drawer", 10);
        assertEquals("Level 3, bay 42", host.text("editText"));
        assertTrue(button(host, "locateBtn").isBackgroundSet());
        assertEquals("-37.8136", settings(host).getString("lat", null));
        host.tap("photoBtn");
        assertNotNull(((ImageView) host.view("pb_preview_photo_image")).getDrawable());
        host.back();

        clearAll(host);
        assertEquals("", host.text("editText"));
        assertFalse(button(host, "locateBtn").isBackgroundSet());
        assertFalse(button(host, "photoBtn").isBackgroundSet());
        assertEquals("-1.0", settings(host).getString("lat", null));
    }

    private static Host open() {
        Host host = Host.signedIn();
        host.location(-37.8136, 144.9631);
        host.pick("left_drawer", 10);
        return host;
    }

    /** A tap inside the dial opens the parking times; 1 h closes them. */
    private static void setOneHour(Host host) {
        host.tap("timerView");
        host.tap("oneHour");
    }

    private static void clearAll(Host host) {
        host.menu("reset_item");
        host.tap("okBtn");
    }

    /** Back from the car's map, which hands its snapshot back from a timer thread 100 ms later. */
    private static void backFromMap(Host host) throws InterruptedException {
        host.back();
        Thread.sleep(200);
        host.settle();
    }

    private static TwoStateImageButton button(Host host, String idName) {
        return (TwoStateImageButton) host.view(idName);
    }

    private static SharedPreferences settings(Host host) {
        return host.app().getSharedPreferences("parkingBuddySettings", 0);
    }
}
