/*
 * Drives the channel screen opened from menu tile 2 with the box on Wi-Fi. A search narrows the
 * list, a tap sends the channel's stream to the box and counts a click on the server, and coming
 * back to the screen reloads the list while keeping the filter. Refused credentials, a stopped
 * server or no network end in "Network Error" or "No Internet", with any spinner closed. A box
 * reporting another country gets a toast and an empty list.
 */
package com.pridatia.psiremoteaec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IptvTest extends JobCase {

    /** Tile 2 with the box on Wi-Fi. */
    private MainMenu_PSITV iptv(MenuS3AECMenuMain menu) {
        tile(menu, 2);
        return next(menu, MainMenu_PSITV.class);
    }

    /** The names of the channels the list shows. */
    private static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only rows laid out as children are read, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void searchAndATapSendTheChannelsUrlToTheBox() throws Exception {
        // Wi-Fi is set on the box before the menu is reached.
        box.wifi("Home", "secret");
        MainMenu_PSITV iptv = iptv(menu());
        RecyclerView list = iptv.findViewById(R.id.rvvod);
        waitFor(() -> shown(list).equals(Arrays.asList("KH Live One", "KH Live Two", "KH Radio")));

        // A channel whose stream is being revised sends nothing.
        click(list.getChildAt(2));
        waitFor(() -> "Revising".equals(ShadowToast.getTextOfLatestToast()));
        // A revising channel sends no link to the box.
        assertNull(box.getLastLink());

        ((EditText) iptv.findViewById(R.id.name_vedio_1)).setText("two");
        // Typing "two" leaves a single match out of three.
        waitFor(() -> shown(list).equals(Arrays.asList("KH Live Two")));
        click(list.getChildAt(0));
        waitFor(() -> "http://stream.example/live/kh2.m3u8".equals(box.getPlaying()));
        // server.clicks(12) rises by one for each sent tap: 1 here, 2 after the next.
        assertEquals(1, StandinServer.start().clicks(12));

        // Left and come back to, the screen loads the channels again and still shows the match,
        // which a tap sends.
        StandinServer server = StandinServer.start();
        Object loaded = Confix.getTechnicialJobList_M_TVPSI;
        system(iptv).pause().stop().restart().resume();
        // The reload is detected by Confix holding a different object from the one saved before
        // leaving.
        waitFor(() -> Confix.getTechnicialJobList_M_TVPSI != loaded);
        // After the reload the search text still filters the list down to one item.
        assertEquals(1, list.getAdapter().getItemCount());
        click(list.getChildAt(0));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof TransparentProgressDialog);
        waitFor(() -> server.clicks(12) == 2 && !progress.isShowing());

        // A tap the server refuses, or made with no network, closes the spinner it opened.
        server.accounts().clear();
        // With the accounts cleared, the server refuses the tap, and the spinner it opened must
        // close under the alert.
        click(list.getChildAt(0));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(progress.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A null active network stops the tap at the connectivity check with a toast.
        shadowOf((ConnectivityManager) iptv.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(list.getChildAt(0));
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }

    @Test
    public void noChannelsInTheBoxsCountryIsToldAsTheCodeSays() {
        // The box reports country 0x01, which the next check shows sets Confix.lng to "MM".
        box.country(0x01).wifi("Home", "secret");
        MainMenu_PSITV iptv = iptv(menu());
        assertEquals("MM", Confix.lng);
        waitFor(() -> "ไม่พบข้อมูลช่อง".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(iptv.findViewById(R.id.rvvod)).isEmpty());
    }

    @Test
    public void aRefusedCredentialOrAServerThatIsDownEndsInNetworkError() throws Exception {
        box.wifi("Home", "secret");
        MenuS3AECMenuMain menu = menu();
        StandinServer server = StandinServer.start();
        // Waits for the menu's SetChipCodeLatLon request to reach the server so that the accounts
        // are cleared only after it.
        waitFor(() -> !server.received("SetChipCodeLatLon").isEmpty());

        server.accounts().clear();
        iptv(menu);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Resetting clears the last alert; otherwise the next wait would pass at once on the old
        // dialog.
        ShadowAlertDialog.reset();

        // The connection refused: the failure comes with no body (after the client's retries).
        StandinServer.stop();
        iptv(menu);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A refused connection gets the same message as a refused credential.
        assertEquals("Network Error", shadowOf(alert).getMessage().toString());
    }
}
