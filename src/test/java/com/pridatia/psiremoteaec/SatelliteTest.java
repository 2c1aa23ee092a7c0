/*
 * Tests MainActivity_Home, the channel grid that tile 0 opens. It covers the three tabs' lists,
 * tuning a channel (a frame to the box, a click and an advertisement request to the server), a
 * screen destroyed while a tab loads, and tuning from the saved list when there is no network.
 * satellite opens the screen. grid finds a tab's fragment by the ViewPager's
 * "android:switcher:<id>:<position>" tag. names reads the tab's channel names and returns an empty
 * list while the tab is not yet built, so waitFor keeps polling until the list loads.
 */
package com.pridatia.psiremoteaec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SatelliteTest extends JobCase {

    /** Tile 0: the box's band asked, then MainActivity_Home. */
    private MainActivity_Home satellite(MenuS3AECMenuMain menu) {
        tile(menu, 0);
        // Tile 0 first asks the box for its band, and the screen starts only after the answer;
        // peek waits for the start without removing the intent that next then takes.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        return next(menu, MainActivity_Home.class);
    }

    private static GridView grid(MainActivity_Home home, int tab) {
        // This is the tag FragmentPagerAdapter gives to the fragment at each position, so the
        // fragment is found only after that page has been created.
        Fragment page = home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        // Returns null while the fragment or its view does not yet exist.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.gridview);
    }

    /** The channel names a tab shows. */
    private static List<String> names(MainActivity_Home home, int tab) {
        List<String> names = new ArrayList<>();
        GridView grid = grid(home, tab);
        // A null grid or adapter ends the loop at once, so the list is empty rather than an
        // exception thrown.
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) row(grid, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static void tab(MainActivity_Home home, int tab) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
    }

    @Test
    public void theThreeTabsFollowTheChannelsTheUserTunes() throws Exception {
        StandinServer server = StandinServer.start();
        MainActivity_Home home = satellite(menu());
        assertEquals("C", Confix.Type_Band);
        List<String> all = Arrays.asList("KH News", "KH Sport", "KH Movies");
        // The server's list loads asynchronously.
        waitFor(() -> names(home, 0).equals(all));

        // KH News (code 1) twice, then KH Movies (code 15).
        for (int i : new int[]{0, 0, 2}) {
            click(row(grid(home, 0), i));
        }
        // The server counts clicks under ids that differ from the box's codes: KH News is 1 in
        // both, and KH Movies is 3 at the server but 15 at the box.
        waitFor(() -> server.clicks(1) == 2 && server.clicks(3) == 1);
        assertEquals(15, box.getChannel());
        // The last frame the box received is the tune to code 15.
        byte[] last = box.getFrames().get(box.getFrames().size() - 1);
        assertEquals("5b 53 5d 20 01 00 03 30 31 35 5b 45 5d", HexUtil.formatHexString(last, true));
        // Each frame of the box's new channel asks for its advertisement.
        waitFor(() -> server.received("GetChannelAdvertisementMobilePopup").size() == 3 && Confix.getbenner != null);
        List<String> asked = new ArrayList<>();
        for (JsonObject body : server.received("GetChannelAdvertisementMobilePopup")) {
            asked.add(body.get("channel_ascii_code").getAsString());
        }
        // The advertisement requests were made once for each tune, in order, with the box's codes
        // as strings.
        assertEquals(Arrays.asList("1", "1", "15"), asked);
        assertTrue(Confix.getbenner.isStatus());

        tab(home, 1);
        // After tuning, tab 1 lists KH News and KH Movies; row 0 of tab 1 tunes the box to 1.
        waitFor(() -> names(home, 1).equals(Arrays.asList("KH News", "KH Movies")));
        click(row(grid(home, 1), 0));
        waitFor(() -> box.getChannel() == 1);
        tab(home, 2);
        // Tab 2 then shows KH Movies before KH News.
        waitFor(() -> names(home, 2).equals(Arrays.asList("KH Movies", "KH News")));

        // Left right after a tab starts loading, and destroyed by the system, the screen takes
        // neither the server's answer nor the box's next frame.
        tab(home, 0);
        waitFor(() -> names(home, 0).equals(all));
        // The request count before tab 1 is selected, so the wait below sees the request that tab
        // 1 starts.
        int recent = server.received("GetChannelRecentView").size();
        tab(home, 1);
        system(home).pause().stop().destroy();
        // The box changes its Wi-Fi and then loses it, sending frames to a screen that has been
        // destroyed.
        box.wifi("Home", "secret").loseWifi();
        waitFor(() -> server.received("GetChannelRecentView").size() > recent);
        // The sleep and the idle give the late answer and the box's frames time to arrive; the
        // test only needs them to be handled without an exception.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void offlineTheListKeptFromTheLastLoadStillTunesTheBox() throws Exception {
        MainActivity_Home online = satellite(menu());
        // Three names loaded while online, so the list is saved before bb returns to the menu.
        waitFor(() -> names(online, 0).size() == 3);
        click(online.findViewById(R.id.bb));
        MenuS3AECMenuMain menu = next(online, MenuS3AECMenuMain.class);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection when it opens the screen again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity_Home offline = satellite(menu);
        waitFor(() -> names(offline, 0).size() == 3);
        assertEquals("กรุณาเชื่อมต่ออินเทอร์เน็ต", ShadowToast.getTextOfLatestToast());
        // Row 1 is KH Sport, which tunes the box to code 2.
        click(row(grid(offline, 0), 1));
        waitFor(() -> box.getChannel() == 2);
        // Offline, the tune records no click at the server.
        assertEquals(0, StandinServer.start().clicks(2));
    }
}
