/*
 * Covers sign-in through Host: the login button's enabling, stored sign-in at restart, login
 * errors, forgotten password, a forced password change and the terms screen. Each test starts from
 * Host.start or logIn. After acting, it reads the top activity's class, or rapture's received list
 * and member records to see what reached the server. Host.restart checks what a new start does
 * with what the previous run stored.
 */
package com.zendania.cm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendania.android.tsh.util.TshUtils;
import com.zendania.cm.configuration.SetupActivity;
import com.zendania.host.Host;
import com.zendania.racv.RACVMainActivity;
import com.zendania.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** Jobs 1 to 5: start, log in, forgotten password, new password, terms. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static Host logIn(String membership, String password) {
        Host host = Host.start();
        host.type("membership_no", membership);
        host.type("password", password);
        host.tap("btn_login");
        return host;
    }

    @Test
    public void storedMemberSignsInByItselfAtTheNextStart() {
        Host host = Host.start();
        assertEquals(LoginActivity.class, host.top().getClass());
        host.type("membership_no", "3100001");
        host.type("password", "driver01");
        host.tap("btn_login");
        assertEquals(RACVMainActivity.class, host.top().getClass());

        host = Host.restart();
        assertEquals(RACVMainActivity.class, host.top().getClass());
        // received keeps requests in order; login is second-to-last, so the restart signed in by
        // itself and one more request followed it.
        assertEquals("login", StandIns.rapture.received.get(StandIns.rapture.received.size() - 2));
    }

    @Test
    public void loginButtonIsEnabledOnlyWithBothFields() {
        Host host = Host.start();
        assertFalse(host.view("btn_login").isEnabled());
        host.type("membership_no", "3100001");
        assertFalse(host.view("btn_login").isEnabled());
        host.type("password", "driver01");
        assertTrue(host.view("btn_login").isEnabled());
    }

    @Test
    public void wrongPasswordLockedAccountAndNoServerShowTheirErrors() {
        Host host = logIn("3100001", "wrong123");
        assertEquals(host.app().getString(com.zendania.cm.R.string.authentication_error), host.text("error"));
        // A failed login empties the password field.
        assertEquals("", host.text("password"));

        // The login screen stays up after an error, so both fields are retyped there.
        host.type("membership_no", "3100005");
        host.type("password", "locked05");
        host.tap("btn_login");
        assertEquals(host.app().getString(com.zendania.cm.R.string.account_locked), host.text("error"));

        // a branch whose server this machine doesn't know: nothing answers
        TshUtils.setCurrentBranchName(host.app(), "STAGE");
        host.tap("btn_login");
        assertEquals(host.app().getString(com.zendania.cm.R.string.communication_error), host.text("error"));
        assertEquals(LoginActivity.class, host.top().getClass());
    }

    @Test
    public void forgottenPasswordSetsATemporaryOneAndSaysSo() {
        Host host = Host.start();
        host.type("membership_no", "3100001");
        host.tap("forgot_password");
        assertEquals(host.app().getString(com.zendania.cm.R.string.password_reset), host.toast());
        Element member = StandIns.rapture.member("3100001");
        // The member record shows the reset: status is temporary, and password holds the new
        // value, which is typed in next.
        assertEquals("temporary", member.getAttribute("status"));

        host.type("password", member.getAttribute("password"));
        host.tap("btn_login");
        // Logging in with the temporary password opens the password screen, not the main one.
        assertEquals(PasswordActivity.class, host.top().getClass());
    }

    @Test
    public void forgottenPasswordLinkWorksAgainAfterAMistypedMembership() {
        Host host = Host.start();
        host.type("membership_no", "3100099");
        host.tap("forgot_password");
        // After an unknown membership number, the link is enabled again for another try.
        assertTrue(host.view("forgot_password").isEnabled());
    }

    @Test
    public void firstTimeLoginSetsAPasswordByTheRulesThenGoesOn() {
        Host host = logIn("3100002", "first002");
        assertEquals(PasswordActivity.class, host.top().getClass());
        // The refused pairs are six characters, letters only, digits only, and two entries that
        // differ.
        String[][] refused = {{"short1", "short1"}, {"lettersonly", "lettersonly"}, {"12345678", "12345678"},
            {"goodpass1", "goodpass2"}};
        for (String[] entry : refused) {
            host.type("new_password", entry[0]);
            host.type("reenter_password", entry[1]);
            host.tap("btn_change_password");
            assertEquals(PasswordActivity.class, host.top().getClass());
            // Each refusal keeps the password screen and shows some error; the error text itself
            // is not checked.
            assertFalse(host.text("error").isEmpty());
        }
        host.type("new_password", "goodpass1");
        host.type("reenter_password", "goodpass1");
        host.type("email_address", "sam.n@mail.example");
        host.tap("btn_change_password");

        Element member = StandIns.rapture.member("3100002");
        assertEquals("goodpass1", member.getAttribute("password"));
        // An empty status shows the temporary state was cleared.
        assertEquals("", member.getAttribute("status"));
        // A successful change leads on to the terms screen.
        assertEquals(SetupActivity.class, host.top().getClass());
    }

    @Test
    public void closingTheTermsEndsTheAppAndAcceptingThemOpensTheMainScreen() {
        Host host = logIn("3100004", "terms004");
        assertEquals(SetupActivity.class, host.top().getClass());
        host.tap("btn_close");
        // Closing the terms leaves no activity, and a logout reaches the server.
        assertNull(host.top());
        assertTrue(StandIns.rapture.received.contains("logout"));

        host = Host.restart();
        // Terms not accepted before are shown again after the restart.
        assertEquals(SetupActivity.class, host.top().getClass());
        host.tap("btn_continue");
        assertEquals(RACVMainActivity.class, host.top().getClass());
        // Acceptance is stored on the member record as the string "true".
        assertEquals("true", StandIns.rapture.member("3100004").getAttribute("acceptedTC"));
    }
}
