/*
 * Walks Activity_Login: the start screen, a guest refused without a country, and a Myanmar guest
 * who is registered on the server, accepts the terms and reaches Bluetooth. Logging in again on
 * the same phone skips the terms and adds no member; a phone with another ANDROID_ID becomes a
 * second member. Each login is a freshly built activity, while the database and the server keep
 * state between them within a test.
 */
package com.pridatia.psiremoteaec;

import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pridatia.database.DatabaseAccept;
import com.pridatia.database.DatabaseProfileUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends JobCase {

    private Activity_Login login() {
        // setup runs the whole create-start-resume sequence, so the screen is ready to click.
        return Robolectric.buildActivity(Activity_Login.class).setup().get();
    }

    @Test
    public void startShowsCountriesAndTheThreeWaysIn() {
        Activity_Login login = login();
        assertEquals("Cambodia", ((TextView) login.findViewById(R.id.text_Cambodia)).getText().toString());
        assertEquals("Myanmar", ((TextView) login.findViewById(R.id.text_myanmar)).getText().toString());
        assertTrue(login.findViewById(R.id.btLoginLine).isShown());
        assertTrue(login.findViewById(R.id.btLoginFB).isShown());
        assertTrue(login.findViewById(R.id.btRegisterGuest).isShown());
    }

    @Test
    public void guestLoginWithoutACountryIsRefused() {
        Activity_Login login = login();
        click(login.findViewById(R.id.btRegisterGuest));
        // The guest's confirm dialog is answered before any country is chosen.
        click(inDialog(R.id.ok_btn));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You not have selected to the country",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // No screen is started after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestLoginInMyanmarGoesToTheTermsFirstThenToBluetooth() throws Exception {
        Activity_Login login = login();
        click(login.findViewById(R.id.myanmar_bg));
        // Choosing Myanmar sets Confix.lng and stores it as col10 of the first accept row.
        assertEquals("MM", Confix.lng);
        DatabaseAccept accept = new DatabaseAccept(login);
        assertEquals("MM", accept.SelectAllData().get(0).get("col10"));
        click(login.findViewById(R.id.btRegisterGuest));
        click(inDialog(R.id.ok_btn));
        DatabaseProfileUser profile = new DatabaseProfileUser(login);
        // Registration answers on another thread, so the test waits for the profile row.
        waitFor(() -> profile.SelectAllData().size() == 1);
        HashMap<String, String> member = profile.SelectAllData().get(0);
        assertEquals("Guest", member.get("col4"));
        // The profile's col1 holds the id the server gave the new member.
        assertEquals(StandinServer.start().members().get(0).get("id").getAsString(), member.get("col1"));

        Termandconnition_Accept terms = next(login, Termandconnition_Accept.class);
        click(terms.findViewById(R.id.ok_btn));
        // Accepting sets col1 to "1" and leaves col10 as chosen.
        assertEquals("1", accept.SelectAllData().get(0).get("col1"));
        assertEquals("MM", accept.SelectAllData().get(0).get("col10"));
        next(terms, Setting_Bluetooth.class);

        // The second time the terms are known: straight on to Bluetooth.
        Activity_Login again = login();
        click(again.findViewById(R.id.cambodia_bg));
        click(again.findViewById(R.id.btRegisterGuest));
        click(inDialog(R.id.ok_btn));
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, Setting_Bluetooth.class);
        // The same phone's guest is found again, so the server still has one member.
        assertEquals(1, StandinServer.start().members().size());

        // Another phone, whose serial reads as unknown too, is a guest of its own.
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        Activity_Login other = login();
        click(other.findViewById(R.id.cambodia_bg));
        click(other.findViewById(R.id.btRegisterGuest));
        click(inDialog(R.id.ok_btn));
        waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        // The new ANDROID_ID makes a second member on the server.
        assertEquals(2, StandinServer.start().members().size());
    }
}
