package com.pridatia.psiremoteaec;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.pridatia.database.DataLinkYoutube;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YoutubeTest extends YoutubeCase {

    @Test
    public void aWatchPageReachesTheBoxWholeItsEndLoadsTheScriptsNextAndTheHeaderKeepsIt() {
        // Play succeeds only when the box has a Wi-Fi name. With the default empty name, the box
        // answers 10 05 00 02 01 instead of 10 05 00 01 01.
        box.wifi("Home", "secret");
        MainActivity_WebView1 browser = browser();
        ShadowWebView engine = shadowOf(web(browser));
        assertEquals(Confix.url_m, engine.getLastLoadedUrl());

        // A 14-character video makes a 58-byte frame: 20 bytes, then two full packets of 19.
        watch(browser, "video14charsAB");
        assertEquals(58, box.getFrames().get(box.getFrames().size() - 1).length);
        assertEquals("Youtube connection complete", ShadowToast.getTextOfLatestToast());
        // The same page's title again sends nothing more.
        int frames = box.getFrames().size();
        // A page already sent must not be sent again, so the frame count has to stay the same.
        show(browser, WATCH + "video14charsAB", "again");
        assertEquals(frames, box.getFrames().size());

        // 1.5 s on, the script the server gave names the next video; the box's end loads it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(engine.getLastEvaluatedJavascript().contains("/watch?v="));
        // evaluateJavascript hands back a JSON value, so the URL arrives wrapped in its own
        // quotes.
        engine.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + WATCH + "nextVideo01\"");
        // The box sends 10 03 00 00 only while a link is playing, so this step depends on the
        // first play having succeeded.
        box.endPlayback();
        waitFor(() -> (SENT + "nextVideo01").equals(engine.getLastLoadedUrl()));

        // The header keeps the link sent, once.
        click(browser.findViewById(R.id.syncdata));
        DataLinkYoutube favourites = new DataLinkYoutube(browser);
        assertEquals(1, favourites.SelectAllData().size());
        assertEquals(SENT + "video14charsAB", favourites.SelectAllData().get(0).get("col1"));
        // A second save of the same link shows the already-saved dialog and adds no row.
        click(browser.findViewById(R.id.syncdata));
        assertEquals("This information has been saved.", ((TextView) inDialog(R.id.title)).getText().toString());
        assertEquals(1, favourites.SelectAllData().size());
    }

    @Test
    public void aBoxWithoutWifiCannotPlayTheLink() {
        // No wifi call is made here, so the box keeps its empty Wi-Fi name and refuses the link.
        MainActivity_WebView1 browser = browser();
        show(browser, WATCH + "dQw4w9WgXcQ", "A song - YouTube");
        waitFor(() -> "Can't connect to Youtube.".equals(ShadowToast.getTextOfLatestToast()));
        // The box records the link even though it refused it, so this shows the link was actually
        // sent.
        assertEquals(SENT + "dQw4w9WgXcQ", box.getLastLink());
        assertNull(box.getPlaying());
    }

    @Test
    public void aFailedScriptAnswerSaysSoAndClosesTheSpinner() {
        MenuS3AECMenuMain menu = menu();
        // With the server stopped, the app's requests fail as they would on a network that is
        // down.
        StandinServer.stop();
        tile(menu, 1);
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog));
        assertEquals("Network Error", ((TextView) inDialog(android.R.id.message)).getText().toString());
        // Every progress dialog must be closed, not only the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof TransparentProgressDialog && dialog.isShowing());
        }
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void offlineTheTileOpensNothing() {
        MenuS3AECMenuMain menu = menu();
        // A null active network makes the app see no connection, so the tile stops before sending
        // any request.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tile(menu, 1);
        assertEquals("Please connect to the internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
