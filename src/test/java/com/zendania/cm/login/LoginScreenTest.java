package com.zendania.cm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void startWithoutMemberShowsLoginEnabledOnlyWithBothFields() {
        Host host = Host.start();
        assertEquals(LoginActivity.class, host.top().getClass());
        assertFalse(host.view("btn_login").isEnabled());
        host.type("membership_no", "3001234");
        assertFalse(host.view("btn_login").isEnabled());
        assertTrue(host.view("forgot_password").isEnabled());
        host.type("password", "secret12");
        assertTrue(host.view("btn_login").isEnabled());
        host.type("membership_no", "");
        assertFalse(host.view("btn_login").isEnabled());
    }
}
