package com.pridatia.psiremoteaec;

import android.webkit.WebView;

import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/** The way to the YouTube browser, through the app's own screens, and the page engine's part. */
public abstract class YoutubeCase extends JobCase {

    protected static final String WATCH = "https://m.youtube.com/watch?v=";
    protected static final String SENT = "https://www.youtube.com/watch?v=";

    /** The YouTube tile, the script fetched: the browser. */
    protected MainActivity_WebView1 browser() {
        MenuS3AECMenuMain menu = menu();
        tile(menu, 1);
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        return next(menu, MainActivity_WebView1.class);
    }

    protected static WebView web(MainActivity_WebView1 browser) {
        return browser.findViewById(R.id.webview);
    }

    /** The engine shows a page: its URL, then its title, then its end. */
    protected static void show(MainActivity_WebView1 browser, String url, String title) {
        WebView view = web(browser);
        ShadowWebView engine = shadowOf(view);
        engine.pushEntryToHistory(url);
        engine.getWebChromeClient().onReceivedTitle(view, title);
        engine.getWebViewClient().onPageFinished(view, url);
        shadowOf(browser.getMainLooper()).idle();
    }

    /** A watch page of this video, its link sent and arrived at the box. */
    protected void watch(MainActivity_WebView1 browser, String video) {
        show(browser, WATCH + video, video + " - YouTube");
        waitFor(() -> (SENT + video).equals(box.getLastLink()));
        shadowOf(browser.getMainLooper()).idle();
    }
}
