/*
 * Tests the main menu, MenuS3AECMenuMain, against the box and the StandinServer: what it reads
 * from the box and sends to the server when it starts, what its tiles and back key do with no box
 * connected, and how a lost box or the box's later frames change the static Confix fields. Each
 * test drives the screen through helpers it inherits from JobCase, such as menu, tile, click, next
 * and waitFor. The menu's reads and requests finish asynchronously, so the tests poll with waitFor
 * or idle the main looper before they assert on Confix, the databases or the server's record of
 * requests.
 */
package com.pridatia.psiremoteaec;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.clj.fastble.BleManager;
import com.google.gson.JsonObject;
import com.pridatia.database.DatabaseDeviceToken;
import com.pridatia.database.DatabaseProfileUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends JobCase {

    /**
     * Finds the view with this id, casts it to TextView and returns its text as a String; a
     * missing id gives a NullPointerException and a view of another type gives a
     * ClassCastException.
     */
    private static String text(MenuS3AECMenuMain menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    @Test
    public void menuShowsTheUserAsksTheBoxAndSendsItsChipCodeAndTheTokenOnce() throws Exception {
        // The box is set up before the menu starts, so the reads made at start see this country
        // value and these Wi-Fi credentials; the test expects this country value to give the
        // language "MM".
        box.country(0x02).wifi("HomeNet", "secret");
        MenuS3AECMenuMain menu = menu();
        StandinServer server = StandinServer.start();
        // All three results arrive asynchronously and in no fixed order, so the wait holds until
        // the language is set, the Wi-Fi name is read and exactly one SetChipCodeLatLon request is
        // recorded.
        waitFor(() -> "MM".equals(Confix.lng) && "HomeNet".equals(Confix.wifiusernameS)
                && server.received("SetChipCodeLatLon").size() == 1);
        // The id of the first member the server created; it must appear in the displayed name and
        // in both the chip-code request and the token request.
        String member = server.members().get(0).get("id").getAsString();
        assertEquals("Member " + member, text(menu, R.id.name_user_));
        assertEquals("version 1.5.0", text(menu, R.id.vertionapp));
        // The language is saved in col10 of the first profile row, so it persists beyond the
        // static Confix field.
        assertEquals("MM", new DatabaseProfileUser(menu).SelectAllData().get(0).get("col10"));
        JsonObject chip = server.received("SetChipCodeLatLon").get(0);
        // The box's chip code "STB00001", as the menu reads it: its bytes in hex.
        assertEquals("5354423030303031", chip.get("chip_code").getAsString());
        assertEquals(member, chip.get("members_id").getAsString());

        // The device token is sent once: a second start of the menu does not send it again.
        waitFor(() -> new DatabaseDeviceToken(menu).SelectAllData().size() == 1);
        // A second menu is started; the sleep and the idle give its background work time to run
        // and its posted callbacks time to finish, so a second token request, if one were made, is
        // recorded before the count below.
        Robolectric.buildActivity(MenuS3AECMenuMain.class).setup();
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, server.received("SetMemberDeviceToken").size());
        assertEquals(member, server.received("SetMemberDeviceToken").get(0).get("members_id").getAsString());
    }

    @Test
    public void withoutABoxTheTilesOpenTheBluetoothScreenAndBackAsksToExit() {
        // Built directly instead of through menu(), so no box is connected.
        MenuS3AECMenuMain menu = Robolectric.buildActivity(MenuS3AECMenuMain.class).setup().get();
        assertEquals("Disconnect", BluetoothTest.label(menu, 3));
        // Position 4 is left out of the loop; each of the other tiles must start the Bluetooth
        // scan screen, and getNextStartedActivity removes each intent so that each pass checks the
        // intent its own tile started.
        for (int position : new int[]{0, 1, 2, 3, 5}) {
            tile(menu, position);
            assertEquals(MainActivity_BluetoothFastBle_S3.class.getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Only the most recent toast can be read here, so this checks the toast the last tile
        // showed.
        assertEquals("Please connect to Bluetooth.", ShadowToast.getTextOfLatestToast());

        menu.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit the app?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // Confirming the exit dialog starts the home screen and clears Confix.connext_home.
        click(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(Confix.connext_home);
    }

    @Test
    public void whenTheBoxIsGoneItsWriteFailsAndTheSatelliteDoesNotOpen() {
        MenuS3AECMenuMain menu = menu();
        // The box is taken out of range after the menu has connected, so the band write made by
        // tile 0 fails.
        BleManager.takeOutOfRange(box);
        tile(menu, 0);
        // A write that reached a box would open MainActivity_Home after 4 s; this one opens the scan.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The first intent started after the failed write is the scan screen.
        assertEquals(MainActivity_BluetoothFastBle_S3.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Nothing else was started, MainActivity_Home included, even after the 5 s idle.
        assertNull(shadowOf(menu).getNextStartedActivity());
        // The most recently shown dialog is no longer showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theBoxsLaterFramesKeepTheBandItGaveAndTheWifiItLost() {
        box.wifi("HomeNet", "secret");
        MenuS3AECMenuMain menu = menu();
        // Waiting for the Wi-Fi name shows that the menu has read the box before tile 0 is
        // pressed.
        waitFor(() -> "HomeNet".equals(Confix.wifiusernameS));
        tile(menu, 0);
        // peek leaves the started intent in place and does not remove it; the test only needs to
        // know that the band answer has arrived.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals("C", Confix.Type_Band);
        // The box loses its Wi-Fi before the satellite screen listens: the menu still hears it.
        box.loseWifi();
        // The idle delivers the box's new frame to the menu's listener.
        shadowOf(getMainLooper()).idle();
        // The band stays "C" although the new frame has no Wi-Fi; only the Wi-Fi name changes, to
        // "-".
        assertEquals("C", Confix.Type_Band);
        assertEquals("-", Confix.wifiusernameS);
        // The "-" is also written to the WIFIUSRNAME preferences, so a later start of the app
        // reads it too.
        assertEquals("-", menu.getSharedPreferences("WIFIUSRNAME", Context.MODE_PRIVATE).getString("wifiusername", null));
    }
}
