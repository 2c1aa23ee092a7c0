/*
 * Exercises the stream links screen, reached through vod() and links(), on three paths: adding a
 * link, the history list, and the detail screen. Adding a typed link sends it to the box, logs it
 * to the server as a SetHistoryLinkLogs request, and keeps it in DataLinkCustom. The history list
 * can play a link again or delete every link. A link without http is refused. The detail screen
 * edits or deletes one link.
 */
package com.pridatia.psiremoteaec;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatia.database.DataLinkCustom;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 18: stream links, the "Add Stream link" category. */
public class StreamLinkTest extends VodCase {

    /**
     * ONE and TWO are distinct so each add() waits on its own link; ONE is added first, so it sits
     * at history row 1 once TWO takes row 0.
     */
    private static final String ONE = "http://stream.example/live/one.m3u8";
    private static final String TWO = "http://stream.example/live/two.m3u8";
    /**
     * Holds letters of more than one byte, so the log can be checked to keep them exactly as
     * typed.
     */
    private static final String THAI = "http://stream.example/live/ช่องสาม.m3u8";

    /** Types a link and adds it; waits until the box has it. */
    private void add(MainActicityAddLinkCustom links, String link) {
        ((EditText) links.findViewById(R.id.name_vedio_1)).setText(link);
        click(links.findViewById(R.id.addlink));
        // Waiting on the box's last link makes each add finish before the next starts, so two adds
        // in a row keep their order in the log and the history.
        waitFor(() -> link.equals(box.getLastLink()));
    }

    private static void confirm() {
        // Presses the positive button of the newest dialog, which delete-all and the detail
        // screen's edit and delete each raise before acting.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void linksAreKeptLoggedSentAndPlayedAgainThenAllDeleted() throws Exception {
        StandinServer server = StandinServer.start();
        MainActicityAddLinkCustom links = links(vod());
        add(links, ONE);
        add(links, TWO);
        // The log requests arrive after the box has the link, so both are awaited before the first
        // is read.
        waitFor(() -> server.received("SetHistoryLinkLogs").size() == 2);
        assertEquals(ONE, server.received("SetHistoryLinkLogs").get(0).get("links").getAsString());
        DataLinkCustom kept = new DataLinkCustom(links);
        assertEquals(2, kept.SelectAllData().size());
        // The heading counts the two kept rows against a limit of 200.
        assertEquals("History (quantity 2/200)", ((TextView) links.findViewById(R.id.playlist)).getText().toString());

        // The history, newest first: play the first link again.
        RecyclerView history = links.findViewById(R.id.addlinklist);
        assertEquals(2, history.getAdapter().getItemCount());
        // The history is newest first, so row 1 is ONE; playing it makes ONE the box's last link
        // again after TWO.
        click(item(history, 1).findViewById(R.id.play));
        waitFor(() -> ONE.equals(box.getLastLink()));

        click(links.findViewById(R.id.delete_all));
        // Nothing is deleted until the dialog is confirmed; then no rows remain and the empty view
        // shows.
        confirm();
        assertEquals(0, kept.SelectAllData().size());
        assertEquals(View.VISIBLE, links.findViewById(R.id.layoutNodata).getVisibility());
    }

    /** A link with letters of more than one byte, or of over a thousand characters, arrives whole. */
    @Test
    public void aLinkOfThaiLettersOrOfOverAThousandCharactersArrivesWhole() {
        MainActicityAddLinkCustom links = links(vod());
        // The test rests on add() waiting until the box's last link equals the typed text, so it
        // passes only if the link arrives unchanged.
        add(links, "http://stream.example/live/ช่องหนึ่ง.m3u8");
        // The prefix is 27 characters, so the link is 27 + 1100 + 5 = 1132 characters long.
        add(links, "http://stream.example/live/" + "a".repeat(1100) + ".m3u8");
    }

    @Test
    public void aLinkInThaiIsLoggedAsTyped() throws Exception {
        StandinServer server = StandinServer.start();
        MainActicityAddLinkCustom links = links(vod());
        ((EditText) links.findViewById(R.id.name_vedio_1)).setText(THAI);
        click(links.findViewById(R.id.addlink));
        waitFor(() -> server.received("SetHistoryLinkLogs").size() == 1);
        // Compared as a string, so every multi-byte letter must come through the log request
        // unchanged.
        assertEquals(THAI, server.received("SetHistoryLinkLogs").get(0).get("links").getAsString());
    }

    @Test
    public void aLinkWithoutHttpIsRefused() throws Exception {
        MainActicityAddLinkCustom links = links(vod());
        ((EditText) links.findViewById(R.id.name_vedio_1)).setText("stream.example/live/one.m3u8");
        click(links.findViewById(R.id.addlink));
        // The refusal shows this alert and goes no further: no row is kept, nothing reaches the
        // box and no log request is made.
        assertEquals("You can not download link.", ((TextView) inDialog(android.R.id.message)).getText().toString());
        assertTrue(new DataLinkCustom(links).SelectAllData().isEmpty());
        assertNull(box.getLastLink());
        assertTrue(StandinServer.start().received("SetHistoryLinkLogs").isEmpty());
    }

    @Test
    public void aLinkIsEditedOnItsScreenAnotherDeleted() {
        MainActicityAddLinkCustom links = links(vod());
        add(links, ONE);
        add(links, TWO);
        RecyclerView history = links.findViewById(R.id.addlinklist);
        // Row 0 is TWO, the newest; its edit button opens the detail screen with the link filled
        // in.
        click(item(history, 0).findViewById(R.id.editedata));
        MainActicityAddLinkDetail detail = next(links, MainActicityAddLinkDetail.class);
        EditText link = detail.findViewById(R.id.name_vedio_1);
        assertEquals(TWO, link.getText().toString());
        // Both the link and the title change, so saving must write the link to col1 and the title
        // to col3.
        link.setText(TWO + "?hd=1");
        ((EditText) detail.findViewById(R.id.name_title)).setText("Two HD");
        click(detail.findViewById(R.id.edite_link));
        confirm();
        DataLinkCustom kept = new DataLinkCustom(links);
        assertEquals(TWO + "?hd=1", kept.SelectAllData().get(0).get("col1"));
        assertEquals("Two HD", kept.SelectAllData().get(0).get("col3"));

        // Row 1 is ONE; deleting it on its screen leaves only the edited row.
        click(item(history, 1).findViewById(R.id.editedata));
        detail = next(links, MainActicityAddLinkDetail.class);
        click(detail.findViewById(R.id.delte_link));
        confirm();
        assertEquals(1, kept.SelectAllData().size());
        assertEquals("Two HD", kept.SelectAllData().get(0).get("col3"));
    }
}
