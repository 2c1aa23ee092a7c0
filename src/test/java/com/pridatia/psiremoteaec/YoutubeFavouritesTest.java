package com.pridatia.psiremoteaec;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatia.database.DataLinkYoutube;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YoutubeFavouritesTest extends YoutubeCase {

    /** The videos watched and kept from the browser's header, then the header's favourites. */
    private MainActicityAddLinkYoutube favourites(String... videos) {
        MainActivity_WebView1 browser = browser();
        for (String video : videos) {
            watch(browser, video);
            click(browser.findViewById(R.id.syncdata));
        }
        show(browser, Confix.url_m, "YouTube");
        click(browser.findViewById(R.id.syncdata));
        MainActicityAddLinkYoutube favourites = next(browser, MainActicityAddLinkYoutube.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        return favourites;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void confirm() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private List<HashMap<String, String>> kept() {
        return new DataLinkYoutube(RuntimeEnvironment.getApplication()).SelectAllData();
    }

    @Test
    public void theListPlaysOneTheNextAtTheBoxsEndAndIsDeletedWhole() {
        box.wifi("Home", "secret");
        MainActicityAddLinkYoutube favourites = favourites("firstVideo1", "secondVideo");
        assertEquals("Playlist  (quantity 2/200)", text(favourites.findViewById(R.id.playlist)));
        RecyclerView rows = favourites.findViewById(R.id.addlinklist);
        assertEquals(SENT + "secondVideo", text(row(rows, 1).findViewById(R.id.text_playboox)));

        click(row(rows, 0).findViewById(R.id.play));
        waitFor(() -> (SENT + "firstVideo1").equals(box.getPlaying()));
        box.endPlayback();
        waitFor(() -> (SENT + "secondVideo").equals(box.getPlaying()));

        click(favourites.findViewById(R.id.delete_all));
        confirm();
        assertEquals(0, kept().size());
        assertEquals("Playlist", text(favourites.findViewById(R.id.playlist)));
    }

    @Test
    public void oneFavouriteIsRenamedAnotherDeleted() {
        MainActicityAddLinkYoutube favourites = favourites("firstVideo1", "secondVideo");
        RecyclerView rows = favourites.findViewById(R.id.addlinklist);

        click(row(rows, 0).findViewById(R.id.editedata));
        MainActicityAddLinkDetailYoutube detail = next(favourites, MainActicityAddLinkDetailYoutube.class);
        assertEquals(SENT + "firstVideo1", text(detail.findViewById(R.id.name_vedio_1)));
        ((EditText) detail.findViewById(R.id.name_title)).setText("My song");
        click(detail.findViewById(R.id.edite_link));
        confirm();
        assertTrue(detail.isFinishing());
        assertEquals("My song", kept().get(0).get("col3"));
        assertEquals(SENT + "firstVideo1", kept().get(0).get("col1"));

        click(row(rows, 1).findViewById(R.id.editedata));
        MainActicityAddLinkDetailYoutube second = next(favourites, MainActicityAddLinkDetailYoutube.class);
        click(second.findViewById(R.id.delte_link));
        confirm();
        assertEquals(1, kept().size());
        assertEquals("My song", kept().get(0).get("col3"));
    }

    @Test
    public void withNoFavouritesTheHeaderSaysSo() {
        MainActivity_WebView1 browser = browser();
        click(browser.findViewById(R.id.syncdata));
        assertEquals("Not have the playlist Please select the item", text(inDialog(R.id.title)));
        assertNull(shadowOf(browser).getNextStartedActivity());
    }
}
