/*
 * Exercises the YouTube favourites kept from the browser. favourites() watches each video and
 * presses the header's sync button to keep it, then shows the home page and presses it again to
 * open the favourites list. open() and back() drive ActivityControllers in the order Android uses,
 * so screens that outlive a step receive pause, restart and resume. kept() reads the stored rows
 * directly. The tests cover playing on at the box's end, deleting, renaming, and sending chosen
 * rows to the box's playlist under a limit of 50.
 */
package com.pridatia.psiremoteaec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatia.database.DataLinkYoutube;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The last test fills the store directly; every other test builds its favourites by watching pages
 * in the browser.
 */
public class YoutubeFavouritesTest extends YoutubeCase {

    /** The videos watched and kept from the browser's header, then the header's favourites. */
    private MainActicityAddLinkYoutube favourites(String... videos) {
        ActivityController<MainActicityAddLinkYoutube> favourites = favourites(browsing(), videos);
        // Idling five seconds lets the list screen's delayed load finish before its rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        return favourites.get();
    }

    /** The browser, reached as browser() reaches it, with its lifecycle at hand. */
    private ActivityController<MainActivity_WebView1> browsing() {
        MenuS3AECMenuMain menu = menu();
        tile(menu, 1);
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        // Built from the menu's started intent rather than with next(), so the test keeps the
        // controller and can pause, stop and restart the browser later.
        return Robolectric.buildActivity(MainActivity_WebView1.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    /** The videos watched and kept, then the header's favourites, not loaded yet. */
    private ActivityController<MainActicityAddLinkYoutube> favourites(
            ActivityController<MainActivity_WebView1> browser, String... videos) {
        for (String video : videos) {
            // Each video is watched, which sends it to the box, and the header button keeps it;
            // rows later show the SENT form of the link.
            watch(browser.get(), video);
            click(browser.get().findViewById(R.id.syncdata));
        }
        // On the home page the header button opens the favourites instead of keeping a page.
        show(browser.get(), Confix.url_m, "YouTube");
        click(browser.get().findViewById(R.id.syncdata));
        return open(browser, MainActicityAddLinkYoutube.class);
    }

    /** The screen the given one started, opened as Android opens it: the given one pauses, the
     * new one starts, then the given one stops. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        // The started class is checked first, so a wrong screen fails here rather than later at a
        // cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        from.pause();
        ActivityController<T> to = Robolectric.buildActivity(type, intent).setup();
        from.stop();
        return to;
    }

    /** Back from the finished top screen as Android goes back: it pauses, the one below starts
     * again, then it stops and goes. */
    private static void back(ActivityController<?> top, ActivityController<?> below) {
        top.pause();
        // The screen below is restarted and resumed rather than set up afresh, so it keeps its
        // views and state.
        below.restart().resume();
        top.stop().destroy();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and a short idle let the row be laid out; without a view,
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void confirm() {
        // These dialogs are platform AlertDialogs, found through ShadowAlertDialog rather than
        // ShadowDialog.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private List<HashMap<String, String>> kept() {
        // A new DataLinkYoutube on the application reads the rows as stored, apart from any
        // screen.
        return new DataLinkYoutube(RuntimeEnvironment.getApplication()).SelectAllData();
    }

    @Test
    public void theListPlaysOneTheNextAtTheBoxsEndAndIsDeletedWhole() {
        // Tests that play on the box give it a Wi-Fi first; tests that only edit the store do not.
        box.wifi("Home", "secret");
        MainActicityAddLinkYoutube favourites = favourites("firstVideo1", "secondVideo");
        // There are two spaces before the count; once all rows are deleted, the heading is just
        // Playlist.
        assertEquals("Playlist  (quantity 2/200)", text(favourites.findViewById(R.id.playlist)));
        RecyclerView rows = favourites.findViewById(R.id.addlinklist);
        // Rows follow the order the videos were kept, oldest first, so row 1 is secondVideo.
        assertEquals(SENT + "secondVideo", text(row(rows, 1).findViewById(R.id.text_playboox)));

        click(row(rows, 0).findViewById(R.id.play));
        waitFor(() -> (SENT + "firstVideo1").equals(box.getPlaying()));
        // The box's end is what moves playing on to the next row.
        box.endPlayback();
        waitFor(() -> (SENT + "secondVideo").equals(box.getPlaying()));

        click(favourites.findViewById(R.id.delete_all));
        confirm();
        assertEquals(0, kept().size());
        assertEquals("Playlist", text(favourites.findViewById(R.id.playlist)));
        // The box's end with the list cleared: nothing is left to play.
        box.endPlayback();
        shadowOf(getMainLooper()).idle();
        // With no rows left, the end sends nothing new, so getPlaying stays null.
        assertNull(box.getPlaying());
    }

    @Test
    public void theBoxsEndBeforeTheListLoadsPlaysNothingAndBackInTheBrowserLoadsItsNext() {
        box.wifi("Home", "secret");
        ActivityController<MainActivity_WebView1> browser = browsing();
        ActivityController<MainActicityAddLinkYoutube> favourites = favourites(browser, "firstVideo1");
        // The end comes before the idle that loads the list, so the list has nothing to play yet.
        box.endPlayback();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(box.getPlaying());
        assertEquals("Playlist  (quantity 1/200)", text(favourites.get().findViewById(R.id.playlist)));

        favourites.get().onBackPressed();
        back(favourites, browser);
        watch(browser.get(), "secondVideo");
        ShadowWebView engine = shadowOf(web(browser.get()));
        // The idle lets the browser run its script before the test answers it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Answers the script with the next video's page link as a quoted JSON string; at the box's
        // end the browser loads that video in the SENT form.
        engine.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + WATCH + "nextVideo01\"");
        box.endPlayback();
        waitFor(() -> (SENT + "nextVideo01").equals(engine.getLastLoadedUrl()));
    }

    @Test
    public void afterARowBeforeThePlayingOneIsDeletedATappedRowPlays() {
        box.wifi("Home", "secret");
        ActivityController<MainActicityAddLinkYoutube> list = favourites(browsing(), "firstVideo1", "secondVideo", "thirdVideo3");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        RecyclerView rows = list.get().findViewById(R.id.addlinklist);
        // Frames are counted first so the wait sees exactly the one frame that playing row 2
        // sends.
        int frames = box.getFrames().size();
        click(row(rows, 2).findViewById(R.id.play));
        waitFor(() -> box.getFrames().size() == frames + 1);

        click(row(rows, 0).findViewById(R.id.editedata));
        ActivityController<MainActicityAddLinkDetailYoutube> detail = open(list, MainActicityAddLinkDetailYoutube.class);
        click(detail.get().findViewById(R.id.delte_link));
        confirm();
        back(detail, list);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Row 0, before the playing row 2, was deleted, so after going back and the reload row 0
        // is secondVideo, and tapping it must play it.
        click(row(rows, 0).findViewById(R.id.play));
        waitFor(() -> (SENT + "secondVideo").equals(box.getPlaying()));
    }

    @Test
    public void oneFavouriteIsRenamedAnotherDeleted() {
        MainActicityAddLinkYoutube favourites = favourites("firstVideo1", "secondVideo");
        RecyclerView rows = favourites.findViewById(R.id.addlinklist);

        click(row(rows, 0).findViewById(R.id.editedata));
        MainActicityAddLinkDetailYoutube detail = next(favourites, MainActicityAddLinkDetailYoutube.class);
        // The detail screen opens with the kept link in its SENT form.
        assertEquals(SENT + "firstVideo1", text(detail.findViewById(R.id.name_vedio_1)));
        ((EditText) detail.findViewById(R.id.name_title)).setText("My song");
        click(detail.findViewById(R.id.edite_link));
        confirm();
        // Saving closes the detail screen, and the kept row then carries the new title.
        assertTrue(detail.isFinishing());
        assertEquals("My song", kept().get(0).get("col3"));
        assertEquals(SENT + "firstVideo1", kept().get(0).get("col1"));

        click(row(rows, 1).findViewById(R.id.editedata));
        MainActicityAddLinkDetailYoutube second = next(favourites, MainActicityAddLinkDetailYoutube.class);
        click(second.findViewById(R.id.delte_link));
        confirm();
        // secondVideo is gone and the renamed first row remains.
        assertEquals(1, kept().size());
        assertEquals("My song", kept().get(0).get("col3"));
    }

    @Test
    public void withNoFavouritesTheHeaderSaysSo() {
        MainActivity_WebView1 browser = browser();
        click(browser.findViewById(R.id.syncdata));
        assertEquals("Not have the playlist Please select the item", text(inDialog(R.id.title)));
        // With nothing kept, the header button shows a dialog and starts no screen.
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void chosenFavouritesBecomeTheBoxsPlaylist() {
        MainActicityAddLinkYoutube favourites = favourites("firstVideo1", "secondVideo", "thirdVideo3");
        click(favourites.findViewById(R.id.click_packget));
        MainActicityYoutubeAddSync sync = next(favourites, MainActicityYoutubeAddSync.class);
        // The send button pressed with no row chosen only warns.
        click(sync.findViewById(R.id.delete_all));
        assertEquals("Please select an item", text(inDialog(R.id.title)));
        click(inDialog(R.id.ok_btn));
        sendsNothingChosen(sync);

        RecyclerView rows = sync.findViewById(R.id.addlinklist);
        click(row(rows, 0).findViewById(R.id.setbg));
        click(row(rows, 2).findViewById(R.id.setbg));
        // Two rows chosen out of a limit of 50.
        assertEquals("Playlist select (2/50)", text(sync.findViewById(R.id.playlist)));
        String first = text(row(rows, 0).findViewById(R.id.name_link));
        String third = text(row(rows, 2).findViewById(R.id.name_link));
        // This button sends the chosen rows; the box's playlist keeps their order, each entry a
        // name and then a link.
        click(sync.findViewById(R.id.delte_link));
        click(inDialog(R.id.ok_btn));
        waitFor(() -> box.getPlaylist().size() == 2);
        assertEquals(first, box.getPlaylist().get(0)[0]);
        assertEquals(SENT + "firstVideo1", box.getPlaylist().get(0)[1]);
        assertEquals(third, box.getPlaylist().get(1)[0]);
        assertEquals(SENT + "thirdVideo3", box.getPlaylist().get(1)[1]);
        waitFor(() -> "ส่งรายการเรียบร้อย".equals(text(inDialog(R.id.title))));
        // Only the final dialog's ok closes the sync screen.
        click(inDialog(R.id.ok_btn));
        assertTrue(sync.isFinishing());
    }

    @Test
    public void aSyncThatFindsNoBoxSaysSo() {
        MainActicityAddLinkYoutube favourites = favourites("firstVideo1");
        click(favourites.findViewById(R.id.click_packget));
        MainActicityYoutubeAddSync sync = next(favourites, MainActicityYoutubeAddSync.class);
        // One row is chosen first, so the send goes past the nothing-chosen warning.
        click(row((RecyclerView) sync.findViewById(R.id.addlinklist), 0).findViewById(R.id.setbg));
        sendFindsNoBox(sync);
    }

    @Test
    public void noMoreThanFiftyAreChosen() {
        DataLinkYoutube links = new DataLinkYoutube(RuntimeEnvironment.getApplication());
        // Stores 51 rows, one more than the sync limit, and then opens the favourites without
        // watching any video.
        for (int i = 0; i < 51; i++) {
            links.InsertData(null, SENT + "video" + i, "01-01-2025", "Video " + i, "", "", "", "", "", "", "");
        }
        MainActicityAddLinkYoutube favourites = favourites();
        click(favourites.findViewById(R.id.click_packget));
        MainActicityYoutubeAddSync sync = next(favourites, MainActicityYoutubeAddSync.class);
        RecyclerView rows = sync.findViewById(R.id.addlinklist);
        for (int i = 0; i < 50; i++) {
            click(row(rows, i).findViewById(R.id.setbg));
        }
        assertEquals("Playlist select (50/50)", text(sync.findViewById(R.id.playlist)));
        click(row(rows, 50).findViewById(R.id.setbg));
        // The 51st choice at the limit is refused with an alert, and the count does not change.
        assertEquals("ไม่สามารถเลือกเพิ่มเติมได้", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Playlist select (50/50)", text(sync.findViewById(R.id.playlist)));
        // At the limit a chosen row can still be let go, and another chosen in its place.
        click(row(rows, 0).findViewById(R.id.setbg));
        assertEquals("Playlist select (49/50)", text(sync.findViewById(R.id.playlist)));
        click(row(rows, 50).findViewById(R.id.setbg));
        assertEquals("Playlist select (50/50)", text(sync.findViewById(R.id.playlist)));
    }
}
