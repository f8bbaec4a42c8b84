/*
 * Checks the member details screen, the password change and the device idle-type settings against
 * the member record in StandIns.rapture, reading stored values back from its DOM after each
 * action. Each test starts from Host.signedIn and opens its screen from the options menu.
 */
package com.zendania.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zendania.cm.cardetails.widgets.PropertyViewer;
import com.zendania.cm.login.ChangePasswordActivity;
import com.zendania.host.Host;
import com.zendania.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9, 10 and 14: member details, change password, device idle-type settings. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailsTest {

    /**
     * Reads the first email element of the member record, which is the value the server holds
     * after any save.
     */
    private static String storedEmail() {
        return StandIns.rapture.member("3100001").getElementsByTagName("email").item(0).getTextContent();
    }

    @Test
    public void memberDetailsShowTheAccountAndEditTheEmailAndCallTheClub() {
        Host host = Host.signedIn();
        host.menu("member_menu");
        assertEquals(MemberDetailsActivity.class, host.top().getClass());
        assertEquals("3100001", host.text("membership_no"));
        assertEquals("2", host.text("service_level"));
        assertTrue(host.text("account_name").contains("Alex"));
        PropertyViewer email = (PropertyViewer) host.view("member_email");
        assertEquals("alex.driver@mail.example", email.getValue());

        host.menu("member_details_edit_item");
        // A malformed address and an empty one must each show an error and leave the stored e-mail
        // unchanged; both are typed into the same open editor.
        for (String refused : new String[] {"not-an-email", ""}) {
            ((EditText) email.getValView()).setText(refused);
            host.tap("ok_btn");
            assertFalse(host.text("errorText").isEmpty());
            assertEquals("alex.driver@mail.example", storedEmail());
        }
        ((EditText) email.getValView()).setText("alex@new.example");
        host.tap("ok_btn");
        assertEquals("alex@new.example", storedEmail());

        // The call button must start an ACTION_CALL intent with a tel URI outside the app.
        host.tap("member_details_call_button");
        Intent call = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    @Test
    public void cancelPutsTheSavedEmailBackSoALaterDoneSendsNothing() {
        Host host = Host.signedIn();
        host.menu("member_menu");
        PropertyViewer email = (PropertyViewer) host.view("member_email");
        host.menu("member_details_edit_item");
        ((EditText) email.getValView()).setText("alex@other.example");
        // Cancel puts the saved value back in the viewer, so reopening the editor and pressing OK
        // sends the unchanged address and the stored e-mail stays the same.
        host.tap("cancel_btn");
        host.menu("member_details_edit_item");
        host.tap("ok_btn");
        assertEquals("alex.driver@mail.example", email.getValue());
        assertEquals("alex.driver@mail.example", storedEmail());
    }

    @Test
    public void changePasswordFromTheMenuChecksTheCurrentOne() {
        Host host = Host.signedIn();
        host.menu("password_menu");
        assertEquals(ChangePasswordActivity.class, host.top().getClass());
        // A wrong current password must leave the stored password unchanged, even though the two
        // new entries match.
        host.type("current_password", "wrong123");
        host.type("new_password", "newpass99");
        host.type("reenter_password", "newpass99");
        host.tap("btn_change_password");
        assertEquals("driver01", StandIns.rapture.member("3100001").getAttribute("password"));

        host.type("current_password", "driver01");
        host.type("new_password", "newpass99");
        host.type("reenter_password", "newpass99");
        host.tap("btn_change_password");
        assertEquals("newpass99", StandIns.rapture.member("3100001").getAttribute("password"));
        // A successful change returns to RACVMainActivity.
        assertEquals(com.zendania.racv.RACVMainActivity.class, host.top().getClass());
    }

    @Test
    public void deviceSettingsSaveTheIdleTypeAndPreselectIt() {
        Host host = Host.signedIn();
        host.menu("device_settings_menu");
        assertEquals(DeviceSettingsActivity.class, host.top().getClass());
        // Row 2 of the idle-type list is saved as that row's code on the member record.
        host.pick("list", 2);
        host.tap("save_btn");
        assertEquals("HYB", StandIns.rapture.member("3100001").getElementsByTagName("idleType").item(0).getTextContent());

        host.menu("device_settings_menu");
        ListView list = (ListView) host.view("list");
        // Reopening the screen preselects the saved row's checkbox and leaves row 0 unchecked.
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.radioButtonSetting)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.radioButtonSetting)).isChecked());
    }
}
