/*
 * Tests the playlist download screen, MainActicityAddLinkDownload, and its sync screen,
 * MainActicityAddSyncData. It covers importing a playlist link into DataLinkCustomDownload rows,
 * playing a row at the box, deleting one row or all of them, refusing a link that is not a
 * playlist, and sending chosen rows to the box in 0x30 0x07 pieces. The private helpers set the
 * path every test follows: download opens the screen from the VOD categories, add imports the link
 * in the field, and play, syncScreen and sync act on the stored rows. Imported rows keep the
 * playlist's order, with the link in col1 and the name in col3.
 */
package com.pridatia.psiremoteaec;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatia.database.DataLinkCustomDownload;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 and 20: the playlist download and its sync to the box. */
public class PlaylistTest extends VodCase {

    /**
     * The link the download field must show once the screen has filled it; add imports from
     * whatever the field holds at that moment.
     */
    private static final String PLAYLIST = "http://playlist.example/playlist/psi.json";
    /**
     * Each array is {name, link}, the form the box's playlist returns, so assertArrayEquals can
     * compare an entry directly. The imported list's rows 0 to 3 are ONE, TWO, THREE and EXTRA, in
     * that order.
     */
    private static final String[] ONE = {"List One", "http://stream.example/list/one.m3u8"};
    private static final String[] TWO = {"List Two", "http://stream.example/list/two.m3u8"};
    private static final String[] THREE = {"List Three", "http://stream.example/list/three.m3u8"};
    private static final String[] EXTRA = {"Extra", "http://stream.example/list/extra-channels.m3u8"};

    /** From the stream links' header; the field filled by CheckDownloadLink, the list loaded. */
    private static MainActicityAddLinkDownload download(MainActivityVodCategories vod) {
        MainActicityAddLinkCustom links = links(vod);
        click(links.findViewById(R.id.search_youtube));
        MainActicityAddLinkDownload download = next(links, MainActicityAddLinkDownload.class);
        EditText field = download.findViewById(R.id.name_vedio_1);
        // The field is filled asynchronously, so the wait holds until it has any text and only
        // then checks that the text is the playlist link.
        waitFor(() -> field.getText().length() > 0);
        assertEquals(PLAYLIST, field.getText().toString());
        // Advancing the main looper by 10 s runs the delayed tasks that remain, so the screen's
        // stored list is loaded before the test acts on it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        return download;
    }

    /** Adds the link in the field and confirms. */
    private static void add(MainActicityAddLinkDownload download) {
        click(download.findViewById(R.id.addlink));
        confirm();
    }

    private static void confirm() {
        // Presses the positive button of the most recent dialog; it throws ClassCastException if
        // that dialog is not an AlertDialog.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Plays row n of the list (in the playlist's order) and waits for the link at the box. */
    private void play(MainActicityAddLinkDownload download, int n, String link) {
        // n is the adapter position in the list; the wait ends only once the box reports this
        // exact link as the last one it received.
        click(item(download.findViewById(R.id.addlinklist), n).findViewById(R.id.play));
        waitFor(() -> link.equals(box.getLastLink()));
    }

    /** The sync screen, from the playlist's header. */
    private static MainActicityAddSyncData syncScreen(MainActicityAddLinkDownload download) {
        // The header button starts the sync screen, and next takes that started screen as its
        // result.
        click(download.findViewById(R.id.click_packget));
        return next(download, MainActicityAddSyncData.class);
    }

    /** Chooses rows and sends them. */
    private void sync(MainActicityAddSyncData sync, int... rows) {
        RecyclerView list = sync.findViewById(R.id.addlinklist);
        for (int n : rows) {
            // Each click on a row's setbg view chooses that row; the header's count must then
            // equal the number of rows clicked, out of a limit of 30.
            click(item(list, n).findViewById(R.id.setbg));
        }
        assertEquals("Playlist select (" + rows.length + "/30)", ((TextView) sync.findViewById(R.id.playlist)).getText().toString());
        // delte_link opens a dialog, and its ok_btn sends the chosen rows; the wait ends when the
        // box holds one playlist entry for each chosen row.
        click(sync.findViewById(R.id.delte_link));
        click(inDialog(R.id.ok_btn));
        waitFor(() -> box.getPlaylist().size() == rows.length);
    }

    @Test
    public void aPlaylistIsImportedPlayedAndDeleted() {
        MainActicityAddLinkDownload download = download(vod());
        add(download);
        DataLinkCustomDownload kept = new DataLinkCustomDownload(download);
        // The import finishes asynchronously, and the four rows are the playlist's four entries.
        waitFor(() -> kept.SelectAllData().size() == 4);
        // The header counts the stored rows against a limit of 200.
        assertEquals("Play list (quantity 4/200)", ((TextView) download.findViewById(R.id.playlist)).getText().toString());
        // Row 1 is TWO: its link is in col1 and its name is in col3.
        assertEquals(TWO[1], kept.SelectAllData().get(1).get("col1"));
        assertEquals(TWO[0], kept.SelectAllData().get(1).get("col3"));
        // The same playlist again: the links already kept are skipped.
        EditText field = download.findViewById(R.id.name_vedio_1);
        field.setText(PLAYLIST);
        add(download);
        // The field empties when the second import ends; the count is still 4, so none of the
        // playlist's links were stored twice.
        waitFor(() -> field.getText().length() == 0);
        assertEquals(4, kept.SelectAllData().size());
        play(download, 1, TWO[1]);

        // editedata on row 0 opens the detail screen for ONE, where deleting removes that row and
        // moves TWO up to row 0.
        click(item(download.findViewById(R.id.addlinklist), 0).findViewById(R.id.editedata));
        MainActicityAddLinkDetaildownload detail = next(download, MainActicityAddLinkDetaildownload.class);
        assertEquals(ONE[1], ((EditText) detail.findViewById(R.id.name_vedio_1)).getText().toString());
        click(detail.findViewById(R.id.delte_link));
        confirm();
        assertEquals(3, kept.SelectAllData().size());
        assertEquals(TWO[1], kept.SelectAllData().get(0).get("col1"));

        // delete_all with its confirmation empties the table, and the screen then shows its
        // no-data layout.
        click(download.findViewById(R.id.delete_all));
        confirm();
        assertTrue(kept.SelectAllData().isEmpty());
        assertEquals(View.VISIBLE, download.findViewById(R.id.layoutNodata).getVisibility());
    }

    /** A row played, the list deleted and a shorter one imported: its rows play. */
    @Test
    public void afterAHighRowPlayedAShorterListImportedPlays() {
        MainActicityAddLinkDownload download = download(vod());
        add(download);
        DataLinkCustomDownload kept = new DataLinkCustomDownload(download);
        waitFor(() -> kept.SelectAllData().size() == 4);
        // Row 3, the last row, is played before the list is cleared.
        play(download, 3, EXTRA[1]);
        click(download.findViewById(R.id.delete_all));
        confirm();
        ((EditText) download.findViewById(R.id.name_vedio_1)).setText("http://playlist.example/playlist/short.json");
        add(download);
        // short.json gives one row, so only position 0 remains, below the row played before.
        waitFor(() -> kept.SelectAllData().size() == 1);
        // The single row plays TWO's link, so the earlier play of row 3 does not stop the shorter
        // list from playing.
        play(download, 0, TWO[1]);
    }

    @Test
    public void aLinkThatIsNoPlaylistIsRefused() throws Exception {
        MainActicityAddLinkDownload download = download(vod());
        ((EditText) download.findViewById(R.id.name_vedio_1)).setText(ONE[1]);
        // No confirm follows here: the click shows the refusal dialog at once and adds no row.
        click(download.findViewById(R.id.addlink));
        assertEquals("You can’t download playlist", ((TextView) inDialog(android.R.id.message)).getText().toString());
        assertTrue(new DataLinkCustomDownload(download).SelectAllData().isEmpty());
    }

    @Test
    public void theChosenLinksGoToTheBoxIn3007Pieces() {
        MainActicityAddLinkDownload download = download(vod());
        add(download);
        waitFor(() -> new DataLinkCustomDownload(download).SelectAllData().size() == 4);
        MainActicityAddSyncData screen = syncScreen(download);
        // Sending with no row chosen is checked first, on the same screen that then sends rows 1
        // and 2.
        sendsNothingChosen(screen);
        sync(screen, 1, 2);
        List<String[]> kept = box.getPlaylist();
        assertArrayEquals(TWO, kept.get(0));
        assertArrayEquals(THREE, kept.get(1));
        // "List Two;...;List Three;...;" is 94 bytes: a piece of 52, then one of 42.
        int pieces = 0;
        for (byte[] frame : box.getFrames()) {
            // Only frames with bytes 3 and 4 equal to 0x30 and 0x07 are counted; the frames of
            // other commands that the box received are skipped.
            pieces += frame[3] == 0x30 && frame[4] == 0x07 ? 1 : 0;
        }
        assertEquals(2, pieces);
    }

    @Test
    public void aSendThatFindsNoBoxSaysSo() {
        MainActicityAddLinkDownload download = download(vod());
        add(download);
        waitFor(() -> new DataLinkCustomDownload(download).SelectAllData().size() == 4);
        MainActicityAddSyncData screen = syncScreen(download);
        click(item(screen.findViewById(R.id.addlinklist), 1).findViewById(R.id.setbg));
        // One row is chosen so that the send actually starts, and it then finds no box.
        sendFindsNoBox(screen);
    }

    /**
     * Issue 9, case 1: frames whose bytes after the first packet of 20 are a multiple of 19 (here
     * 38) arrive whole: from the episodes' screen, the playlist and the sync.
     */
    @Test
    public void framesWhoseLastPacketIsFullArriveWhole() {
        MainActivityVodCategories vod = vod();
        // Opens the episode screen of a series, which the first half of the test needs.
        MainActivityVODDetailEpisode episodes = series(vod);
        click(episodes.findViewById(R.id.dialogdetailEpisode));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(() -> "http://vod.example/media/harbour-2-1-final.mp4".equals(box.getLastLink()));

        // The same VOD screen then opens the playlist download, so both kinds of frame reach the
        // same box in one run.
        MainActicityAddLinkDownload download = download(vod);
        add(download);
        waitFor(() -> new DataLinkCustomDownload(download).SelectAllData().size() == 4);
        // The frame that plays EXTRA is one of the frames checked to arrive whole.
        play(download, 3, EXTRA[1]);
        // "List One;...;Extra;...;" is 98 bytes: its second piece, 46 bytes, makes a 58-byte frame.
        sync(syncScreen(download), 0, 3);
        // The 58-byte frame is 20 bytes in the first packet plus 38, which is two full packets of
        // 19; the box's playlist still holds both rows whole.
        assertArrayEquals(ONE, box.getPlaylist().get(0));
        assertArrayEquals(EXTRA, box.getPlaylist().get(1));
    }
}
