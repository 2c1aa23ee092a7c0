/*
 * Exercises video on demand from the categories screen that vod() reaches. A tapped film sends its
 * link to the box, raises a view count on the server and opens the film's screen, where another
 * film of the same category can be chosen. A request the server refuses shows a Network Error
 * alert and closes the spinner the tap opened. A series sends its first episode and then each
 * episode chosen. A box without Wi-Fi is sent to the Wi-Fi list before any category is asked for.
 */
package com.pridatia.psiremoteaec;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: video on demand. */
public class VodTest extends VodCase {

    /**
     * The detail screens change this title to the film or episode chosen, so it shows which one
     * was sent.
     */
    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.viewCategoryNames).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void aFilmGoesToTheBoxThenToItsScreen() throws Exception {
        StandinServer server = StandinServer.start();
        MainActivityVodCategories vod = vod();
        assertEquals("Add Stream link", ((TextView) category(vod, 2)).getText().toString());
        RecyclerView films = vod.findViewById(R.id.rvTimeStamp);
        assertEquals(2, films.getAdapter().getItemCount());
        click(item(films, 1));
        // Waiting for the started screen makes the link and the count below readable only after
        // the tap has run through.
        waitFor(() -> shadowOf(vod).peekNextStartedActivity() != null);
        assertEquals("http://vod.example/media/night-road.mp4", box.getLastLink());
        assertEquals(4, server.views(2));

        MainActivityVODDetail detail = next(vod, MainActivityVODDetail.class);
        assertEquals("Night Road", title(detail));
        // Another film of the category, from the film's screen.
        click(item(detail.findViewById(R.id.rvTimeStamp), 0));
        // The film's screen starts no new screen, so the wait is on the server's count instead.
        waitFor(() -> server.views(1) == 13);
        assertEquals("http://vod.example/media/river.mp4", box.getLastLink());
        assertEquals("The River", title(detail));

        // A request the server refuses closes the spinner: on the film's screen, then back on the
        // categories.
        server.accounts().clear();
        click(item(detail.findViewById(R.id.rvTimeStamp), 1));
        refused();
        // Back on the categories, that screen's own spinner must close on a refusal as well.
        detail.onBackPressed();
        click(category(vod, 1));
        refused();
    }

    /** A refused request's alert, and the spinner that the tap opened before it closed. */
    private static void refused() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The alert is the last dialog shown and the spinner the one just before it, hence size()
        // - 2; the spinner must have been shown and then closed.
        assertTrue(shown.get(shown.size() - 2) instanceof TransparentProgressDialog);
        assertFalse(shown.get(shown.size() - 2).isShowing());
        // Reset so that the next refused() waits for a new alert rather than finding this one.
        ShadowAlertDialog.reset();
    }

    @Test
    public void aSeriesSendsItsFirstEpisodeThenEachChosen() throws Exception {
        MainActivityVodCategories vod = vod();
        MainActivityVODDetailEpisode episodes = series(vod);
        assertEquals("http://vod.example/media/harbour-1-1.mp4", box.getLastLink());
        assertEquals(41, StandinServer.start().views(3));

        RecyclerView list = episodes.findViewById(R.id.rvTimeStamp);
        assertEquals(2, list.getAdapter().getItemCount());
        click(item(list, 1));
        // Choosing row 1 sends the second episode and renames the screen's title after it.
        waitFor(() -> "http://vod.example/media/harbour-1-2.mp4".equals(box.getLastLink()));
        assertEquals("S1 Episode 2", title(episodes));
    }

    @Test
    public void aBoxWithoutWifiIsSentToTheWifiListFirst() throws Exception {
        MenuS3AECMenuMain menu = menu();
        waitFor(() -> box.getFrames().size() >= 2);
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 5, 5);
        next(menu, MainActivity_WifiList.class);
        // The Wi-Fi list comes first, so no category request reaches the server.
        assertTrue(StandinServer.start().received("GetAllCategories").isEmpty());
    }
}
