/*
 * Looks up the version name shown on the app's own Play Store page and tells a listener whether it
 * is newer than the installed one. doInBackground downloads and scrapes the page off the UI thread
 * and passes the text, or null, to onPostExecute, which compares it with the installed versionName
 * on the UI thread. The listener is told true with the online version only when that version is
 * newer, otherwise false with an empty string.
 */
package com.pridatia.psiremoteaec;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GetVersioncode extends AsyncTask<Void, String, String> {

    private Context context;
    private String TAG = getClass().getSimpleName();
    private VersionListener listener;

    /**
     * Called from onPostExecute on the UI thread; update is true only when the store version is
     * newer.
     */
    public interface VersionListener {
        void gotVersion(boolean update, String version);
    }

    public GetVersioncode(Context context, VersionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        Log.d(TAG, "====================== Get Version ================");
        String onlineVersion = null;
        try {
            String urlOfApp = "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=it";
            Log.d(TAG, "======== " + urlOfApp);
            Document doc = Jsoup.connect(urlOfApp).timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com")
                    .get();
            // first() gives null when nothing matches, so ownText then throws and the catch leaves
            // the result null; ownText keeps only the div's direct text.
            Element div = doc.select("div[itemprop=softwareVersion]").first();
            onlineVersion = div.ownText();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return onlineVersion;
    }

    @Override
    protected void onPostExecute(String onlineVersion) {
        super.onPostExecute(onlineVersion);
        try {
            String currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;


            if (onlineVersion != null && !onlineVersion.isEmpty()) {

                String[] currentVersionW = currentVersion.split("\\.");
                String[] onlineVersionW = onlineVersion.split("\\.");
                // Two-part versions get a patch of 0 so both arrays have three parts: an installed
                // 1.2 becomes 1.2.0, so an online 1.2.1 is newer at the third check. Parts past
                // the third are ignored, and a non-numeric or one-part version throws and ends in
                // the false call.
                if (currentVersionW.length == 2) {
                    currentVersionW = new String[]{currentVersionW[0], currentVersionW[1], "0"};
                }
                if (onlineVersionW.length == 2) {
                    onlineVersionW = new String[]{onlineVersionW[0], onlineVersionW[1], "0"};
                }
                int thisVerison1 = Integer.parseInt(currentVersionW[0]);
                int thisVerison2 = Integer.parseInt(currentVersionW[1]);
                int thisVerison3 = Integer.parseInt(currentVersionW[2]);
                int compareVerison1 = Integer.parseInt(onlineVersionW[0]);
                int compareVerison2 = Integer.parseInt(onlineVersionW[1]);
                int compareVerison3 = Integer.parseInt(onlineVersionW[2]);


                // Checks major, then minor, then patch; equal versions or an older online version
                // fall through to the false callback.
                if (thisVerison1 < compareVerison1) {
                    listener.gotVersion(true, onlineVersion);
                    return;
                }
                if (thisVerison1 == compareVerison1 && thisVerison2 < compareVerison2) {
                    listener.gotVersion(true, onlineVersion);
                    return;
                }
                if (thisVerison1 == compareVerison1 && thisVerison2 == compareVerison2 && thisVerison3 < compareVerison3) {
                    listener.gotVersion(true, onlineVersion);
                    return;
                }
            }
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        listener.gotVersion(false, "");
    }
}
