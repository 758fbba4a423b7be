/*
 * Checks the login form against the replacement server. A valid mobile and PIN store the user's
 * details in preferences and start the dashboard for the returned user type. A refused PIN keeps
 * the form open with the server's message, invalid input is rejected before any request, and a
 * remembered user skips the form entirely.
 */
package com.selvetia.mobonline;

import static com.selvetia.mobonline.TestApp.next;
import static com.selvetia.mobonline.TestApp.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void dealerLoginSavesTheUserAndOpensHomeScreen() {
        // TestApp.login returns the intent the form started, which names the dashboard.
        Intent next = TestApp.login("9800000004", "4444");
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9800000004", prefs().getString("username", ""));
        assertEquals("4444", prefs().getString("pin", ""));
        assertEquals("Dealer", prefs().getString("ut_type", ""));
        assertEquals("dealer1", prefs().getString("un_name", ""));
    }

    @Test
    public void distributorLoginOpensDistributorScreen() {
        Intent next = TestApp.login("9800000003", "3333");
        assertEquals(DistributorScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPinShowsTheServersMessage() {
        TestApp.server();
        // Built directly, not through login, so the refused form can be inspected.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtmobile)).setText("9800000004");
        ((EditText) login.findViewById(R.id.edtpin)).setText("9999");
        login.findViewById(R.id.btnlogin).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid mobile number or PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing is saved when the server refuses the login.
        assertEquals("", prefs().getString("username", ""));
    }

    @Test
    public void invalidFieldsSendNoRequest() throws Exception {
        TestApp.server();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtmobile)).setText("9800000004");
        // The mobile is valid but the PIN is empty.
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals("Enter PIN.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edtmobile)).setText("98000");
        ((EditText) login.findViewById(R.id.edtpin)).setText("4444");
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        // The pause gives any request sent time to answer; a count of exactly 2 means only the two
        // local toasts appeared.
        Thread.sleep(300);
        TestApp.waitFor(() -> true);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedUserSkipsTheForm() {
        prefs().edit().putBoolean("rememberme", true).putString("username", "9800000007")
                .putString("pin", "7777").putString("ut_type", "Fos").commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        // The activity finishes before setting its layout, so the button is absent.
        assertNull(login.findViewById(R.id.btnlogin));
        // The remembered type Fos sends the user to the FOS dashboard.
        next(login, FOSScreenActivity.class);
    }
}
