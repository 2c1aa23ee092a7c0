/*
 * Shows the mobile YouTube site in an AdvancedWebView and sends each watch page's video link over
 * BLE to a set-top box. When a page title arrives for a watch URL with a new "v" key, the music
 * stream is muted, the key and link are stored in Confix, and sendUrlToStb builds a framed command
 * on a worker thread that sendCmdToStb splits into 20-byte packets for BleWrite. About 1.5 s later
 * a page script is run to read the next video's key, and the page's header bar and player are
 * removed. From onStart, BLE notifications report whether the box connected, or ask for the next
 * video, which loads next_vedio_key_ when check_pag allows it. A receiver registered in onStart
 * and unregistered in onStop opens or closes the remote dialogs on the floating button's
 * broadcast, and much state is shared through static Confix fields.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.DialogReMoteMenu;
import DialogCreate.DialogReMoteMenuNumber;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderViewDownloadLinkYoutobe;
import com.pridatia.database.DataLinkYoutube;

import im.delight.android.webview.AdvancedWebView;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Implements AdvancedWebView.Listener so that the page-start, page-finish and error callbacks
 * further down can show and hide the progress dialog.
 */
public class MainActivity_WebView1 extends HeaderActivity implements AdvancedWebView.Listener {
    private AdvancedWebView mWebView;
    private HeaderViewDownloadLinkYoutobe headerView;
    private MovableFloatingActionButton floatingActionButton;

    private ProgressDialog progressBar;
    private DataLinkYoutube databaseaddlink;


    /**
     * Bytes of the command carried by each packet after the first; the 0x5D marker in front of
     * them brings every packet up to 20 bytes.
     */
    private final int AndroidCmdPieceLen = 19;
    /**
     * Size of every packet. A command of this length or less goes out in a single write.
     */
    private final int AndroidCmdstartLen = 20;
    /**
     * Cleared by the first write failure that reports the device as not connected.
     */
    private boolean check_connext = true;
    /**
     * True while the current URL has no '#' past index 10. The "next video" notification acts only
     * while it is true. onStop and the title link's tap clear it.
     */
    private boolean check_pag = true;

    /**
     * Video key last sent to the box. A title callback that carries this same key only reruns the
     * page script and does not send again.
     */
    private String url_link_ = "";
    /**
     * Last URL seen by the page-finish or title callback. The notification handler reads it to
     * decide whether a "next" request applies.
     */
    private String onPageFinished_link = "";
    /**
     * Key read by the page script. It starts as the single-space literal that the notification
     * handler rejects, so nothing loads until a key has been read.
     */
    private String next_vedio_key_ = " ";
    private MyMainReceiver myMainReceiver;

    /**
     * Created only when an OPEN broadcast arrives, so both dialog fields stay null until then.
     */
    private DialogReMoteMenu reMoteMenu = null;
    private DialogReMoteMenuNumber reMoteMenunumber = null;


    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_test);
        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Shown between a page's start and its finish or error through the listener callbacks.
        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Loading...");

        headerView = (HeaderViewDownloadLinkYoutobe) findViewById(R.id.headerView);
        headerView.setTextTitle("YOUTUBE");
        headerView.setTextImageLoadhit();

        // Queried after every successful packet write to choose the favourite icon.
        databaseaddlink = new DataLinkYoutube(this);

        mWebView = (AdvancedWebView) findViewById(R.id.webview);
        // Registers this activity as the listener, which routes page events to onPageStarted,
        // onPageFinished and onPageError below.
        mWebView.setListener(this, this);

        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets the page start playback without a tap.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.getSettings().setSupportZoom(true);

        floatingActionButton = (MovableFloatingActionButton) findViewById(R.id.floatingAction);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button hides itself while the remote menu is open. The receiver shows it
                // again on any broadcast other than OPEN.
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION", "OPEN");
                getApplicationContext().sendBroadcast(intent);

                Log.d("Test", "MovableFloatingActionButton");
            }
        });

        // Set here because onCreate runs before onStart, where the receiver's filter is built from
        // this action.
        Confix.Type_Brod = "YOUTUBE";
        // "1" allows onStart to subscribe to BLE notifications.
        Confix.check_pang = "1";

        TextView bb = (TextView) headerView.findViewById(R.id.bb);
        bb.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AdvancedWebView.onBackPressed returns false after it has moved back in its own
                // history. Only when it has nothing left to go back to does the tap continue.
                if (!mWebView.onBackPressed()) {
                    return;
                }
                check_pag = false;
                // Starts a fresh copy of this activity, whose onCreate loads the start URL again.
                Intent intent = new Intent(MainActivity_WebView1.this, MainActivity_WebView1.class);
                startActivity(intent);
            }
        });


        ImageView backimage = (ImageView) headerView.findViewById(R.id.backimage);
        // Looks up the same R.id.bb view that bb refers to above.
        TextView bbtext = (TextView) headerView.findViewById(R.id.bb);

        bbtext.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mWebView.onBackPressed()) {
                    return;
                }

                // Leaves the activity with a slide-out animation once the WebView has no history
                // left.
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });

        // Same back-then-finish behaviour as the back image.
        bbtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!mWebView.onBackPressed()) {
                    return;
                }

                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });


        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // Stored for the BLE notification handler, which uses it to check that a watch
                // page is open.
                onPageFinished_link = view.getUrl();

                PSI_Debug.out(onPageFinished_link.indexOf('#'));

                if (onPageFinished_link.indexOf('#') > 10) {
                    check_pag = false;
                } else {
                    check_pag = true;
                }


                // The watch prefix below is exactly 30 characters long. URLs of 30 characters or
                // fewer leave url_check empty, so they never match.
                String url_check = "";
                if (view.getUrl().length() > 30) {
                    url_check = view.getUrl().substring(0, 30);
                    PSI_Debug.out("url_check " + url_check);
                }

                // Only URLs longer than 40 characters go on. For example, a key of 11 characters
                // after the 30-character prefix makes 41.
                if (view.getUrl().length() >= 40) {

                    if (view.getUrl().length() > 40) {

                        if (url_check.equals("https://m.youtube.com/watch?v=")) {
                            // Mutes the phone's music stream, stream volume 0 with no flags,
                            // whenever a watch page loads.
                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

                            // After 1500 ms, runs Confix.sCripYoutube to read the next key, then
                            // removes the page's 'header-bar' and 'player' elements.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // evaluateJavascript returns a JSON-encoded result. If the
                                    // result is a quoted URL, the "v" value ends with a quote,
                                    // which the replace strips. A null result arrives as the text
                                    // "null", hence that check.
                                    mWebView.evaluateJavascript(Confix.sCripYoutube, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String result) {
                                            PSI_Debug.out("HTML" + result);
                                            Uri intentUri = Uri.parse(result);
                                            String key;
                                            key = intentUri.getQueryParameter("v");
                                            String nextKey = intentUri.getQueryParameter("v");
                                            if (nextKey != null && !nextKey.isEmpty() && !nextKey.equals("null")) {
                                                nextKey = nextKey.replace("\"", "");
                                                PSI_Debug.out("getQueryParameter3 " + nextKey);
                                                next_vedio_key_ = nextKey;
                                            }

                                        }
                                    });

                                    // hide header bar and player

                                    mWebView.loadUrl("javascript:(function() { " +
                                            "var element = document.getElementById('header-bar'); " +
                                            "element.parentNode.removeChild(element)})();" +
                                            "javascript:(function() { " +
                                            "var element = document.getElementById('player'); " +
                                            "element.parentNode.removeChild(element)})();");


                                }
                            }, 1500);


                        }
                    }

                }

            }

        });
        // Sending is driven by the title event rather than the page-finish event, so each new
        // title on a watch page can trigger a send.
        mWebView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                super.onReceivedTitle(view, title);
                onPageFinished_link = view.getUrl();

                // Strips the "- YouTube" suffix from the page title for the shared name field.
                Confix.name_link = view.getTitle().replace("- YouTube", "");

                PSI_Debug.out(onPageFinished_link.indexOf('#'));

                // Same fragment rule as in onPageFinished, so whichever callback ran last decides
                // check_pag.
                if (onPageFinished_link.indexOf('#') > 10) {
                    check_pag = false;
                } else {
                    check_pag = true;
                }


                // Parsed here so the "v" key can be read below.
                Uri intentUri = Uri.parse(view.getUrl());


                String title_ = title;
                if (title_.length() > 40) {
                    title_ = title.substring(0, 40);
                }

                String url_check = "";
                if (view.getUrl().length() > 30) {
                    url_check = view.getUrl().substring(0, 30);
                    PSI_Debug.out("url_check " + url_check);
                }

                // Short URLs, such as the home page, reset the header's favourite image.
                if (view.getUrl().length() < 40) {
                    headerView.setTextImageLoadhit();
                } else {

                    // Same watch-page test as in onPageFinished: a URL of at least 40 characters
                    // that starts with the mobile watch prefix.
                    if (view.getUrl().length() >= 40 && url_check.equals("https://m.youtube.com/watch?v=")) {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);


                        String key;

                        key = intentUri.getQueryParameter("v");


                        // Example: a second title event for the key already in url_link_ only
                        // reruns the script after 1.5 s and sends nothing to the box.
                        if (url_link_.equals(key)) {
                            PSI_Debug.out("youtube.com/" + "1");

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mWebView.evaluateJavascript(Confix.sCripYoutube, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String result) {
                                            Log.d("LogName", result);
                                            PSI_Debug.out("HTML" + result);
                                            Uri intentUri = Uri.parse(result);
                                            String key;
                                            key = intentUri.getQueryParameter("v");
                                            String nextKey = intentUri.getQueryParameter("v");
                                            if (nextKey != null && !nextKey.isEmpty() && !nextKey.equals("null")) {
                                                nextKey = nextKey.replace("\"", "");
                                                PSI_Debug.out("getQueryParameter3 " + nextKey);
                                                next_vedio_key_ = nextKey;
                                            }
                                        }
                                    });

                                    // hide header bar and player

                                    mWebView.loadUrl("javascript:(function() { " +
                                            "var element = document.getElementById('header-bar'); " +
                                            "element.parentNode.removeChild(element)})();" +
                                            "javascript:(function() { " +
                                            "var element = document.getElementById('player'); " +
                                            "element.parentNode.removeChild(element)})();");
                                }
                            }, 1500);

                        } else {


                            String videoId;
                            // A new key is sent to the box. If the URL has no usable "v"
                            // parameter, the fixed key below is used instead.
                            String videoKey = intentUri.getQueryParameter("v");

                            if (videoKey != null && !videoKey.isEmpty() && !videoKey.equals("null")) {
                                videoId = videoKey.replace("\"", "");
                                PSI_Debug.out("getQueryParameter3 " + videoId);
                                url_link_ = videoId;
                            } else {
                                url_link_ = "zgmZOLJFCJ8";
                            }

                            // Publishes the current video in the shared Confix fields; the name,
                            // channel and visit fields all get the raw title.
                            Confix.getVideoId = url_link_;
                            Confix.getNameChanel = title;
                            Confix.getByChanel = title;
                            Confix.getVisitChanel = title;
                            Confix.getUrlImage = view.getUrl();

                            // Built on the www host from the key. BleWrite also uses this string
                            // as the key for the favourites lookup.
                            Confix.link_url = "https://www.youtube.com/watch?v=" + url_link_;

                            // An empty videoID skips the video-ID command, so only the URL command
                            // goes out, with opcode bytes 0x30 0x01.
                            sendUrlToStb("", Confix.link_url, true);


                            // Same delayed script and element removal as the branch above, now
                            // after the send has started.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mWebView.evaluateJavascript(Confix.sCripYoutube, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String result) {
                                            Log.d("LogName", result);
                                            PSI_Debug.out("HTML" + result);
                                            Uri intentUri = Uri.parse(result);
                                            String key;
                                            key = intentUri.getQueryParameter("v");
                                            String nextKey = intentUri.getQueryParameter("v");
                                            if (nextKey != null && !nextKey.isEmpty() && !nextKey.equals("null")) {
                                                nextKey = nextKey.replace("\"", "");
                                                PSI_Debug.out("getQueryParameter3 " + nextKey);
                                                next_vedio_key_ = nextKey;
                                            }
                                        }
                                    });

                                    // hide header bar and player

                                    mWebView.loadUrl("javascript:(function() { " +
                                            "var element = document.getElementById('header-bar'); " +
                                            "element.parentNode.removeChild(element)})();" +
                                            "javascript:(function() { " +
                                            "var element = document.getElementById('player'); " +
                                            "element.parentNode.removeChild(element)})();");

                                }
                            }, 1500);

                        }

                    } else {

                        // A long URL that is not a watch page also resets the favourite image.
                        headerView.setTextImageLoadhit();
                    }
                }
            }

        });

        // Opens the start page; all later navigation passes through the two clients above.
        mWebView.loadUrl(Confix.url_m);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity is torn down.
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards activity results so AdvancedWebView can finish its file-upload flow.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the header links: go back in the WebView
        // first, and leave only when it has nothing to go back to.
        if (!mWebView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    //===================VVVVVVVV==Show Progress Dialog==VVVVVVVV===================//
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The isShowing check keeps repeated page starts from calling show twice.
        if (!progressBar.isShowing()) {
            progressBar.show();
        }
    }

    @Override
    public void onPageFinished(String url) {
        // Dismissed only if shown, so a finish event with no matching start is harmless.
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }
    //===================^^^^^^^^==Show Progress Dialog==^^^^^^^^===================//

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }


    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // An error ends the load as well, so the dialog is closed here too.
        if (progressBar.isShowing()) {

            progressBar.dismiss();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        // Marks this screen as not in front. onStart sets the flag back to true.
        Confix.connext_home = false;

    }


    /**
     * Closes the loading dialog opened by sendUrlToStb; it is called from that method's worker
     * thread.
     */
    private void dismissDialogAll() {

        Dialog_dismiss();
    }

    /**
     * push hide soft key board
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when no view has focus, in which case there is no window
        // token to hide the keyboard from.
        if (inputMethodManager.isActive()) {
            if (activity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);

        }
    }


    @Override
    protected void onStart() {
        super.onStart();


        PSI_Debug.out("onStart");
        // A new receiver is created on each start. onStop unregisters it, so starts and stops must
        // stay paired.
        myMainReceiver = new MyMainReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is read at start time, so it must already be set; onCreate sets it.
        filter.addAction(Confix.Type_Brod);
        // From Android 13 on it is registered not exported, so only the app's own broadcasts (the
        // floating button, the remote's dialogs) reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myMainReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myMainReceiver, filter);
        }
        Confix.connext_home = true;


        if (Confix.check_pang.equals("1")) {


            // Subscribes only while check_pang is "1". onCreate sets it, and onStop sets it to
            // "2", so a restart subscribes again only when the favourites' screen, which took the
            // notifications over, has set it back to "1" as it paused.
            BleManager.getInstance().notify(Confix.bleDevice_login, Confix.ServicegetUuid, Confix.getUuid, new BleNotifyCallback() {
                // Callbacks are moved to the UI thread with runOnUiThread, since the handlers
                // below touch the WebView, dialogs and toasts.
                @Override
                public void onNotifySuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            PSI_Debug.out("notify success");

                        }
                    });
                }

                @Override
                public void onNotifyFailure(final BleException exception) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PSI_Debug.out(exception.toString());
                        }
                    });
                }

                // Each notification is compared as a spaced hex string against three fixed 20-byte
                // messages: connection success, connection failure, or a request for the next
                // video.
                @Override
                public void onCharacteristicChanged(final byte[] data) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PSI_Debug.out(HexUtil.formatHexString(data, true));

                            if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {

                                // Closes the loading dialog that sendUrlToStb opened, then reports
                                // success.
                                Dialog_dismiss();
                                Toast.makeText(getApplicationContext(), "Youtube connection complete", Toast.LENGTH_LONG).show();
                            } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {

                                Dialog_dismiss();

                                Toast.makeText(getApplicationContext(), "Can't connect to Youtube.", Toast.LENGTH_LONG).show();
                            } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")) {
                                // Empty unless the last seen URL is longer than 30 characters, so
                                // short URLs never match the watch prefix.
                                String url_check = "";
                                if (onPageFinished_link.length() > 30) {
                                    url_check = onPageFinished_link.substring(0, 30);
                                }

                                // "Next" is followed only on a watch page while check_pag is true.
                                // Fragment URLs, a stopped activity, or a tap on the title link
                                // all block it.
                                if (url_check.equals("https://m.youtube.com/watch?v=") && check_pag) {

                                    PSI_Debug.out("check_pag " + next_vedio_key_);
                                    // The initial single-space value fails this test, so nothing
                                    // loads until the page script has supplied a key.
                                    if (next_vedio_key_ != "" && next_vedio_key_ != " " && next_vedio_key_ != null) {
                                        // Loads the next video in the WebView, using the key the
                                        // script read 1.5 s after the last page load.
                                        mWebView.loadUrl("https://www.youtube.com/watch?v=" + next_vedio_key_);

                                        PSI_Debug.out("https://www.youtube.com/watch?v=" + next_vedio_key_);
                                    }


                                }

                            } else {

                                // Any other notification is only logged.
                                PSI_Debug.out(HexUtil.formatHexString(data, true));

                            }

                            PSI_Debug.out("" + HexUtil.formatHexString(data, true));
                        }
                    });
                }
            });
        }
    }

    /**
     * Null-safe because reMoteMenu exists only after the first OPEN broadcast.
     */
    public void Dialog_dismissMoteMenu() {

        if (reMoteMenu != null)
            reMoteMenu.disbleshowDialog();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes the menu and unregisters the receiver registered in onStart. Setting check_pang
        // to "2" stops the next onStart from subscribing again unless check_pang is set back to
        // "1". Clearing check_pag stops "next" requests.
        Dialog_dismissMoteMenu();
        unregisterReceiver(myMainReceiver);
        Confix.check_pang = "2";
        check_pag = false;
    }

    @Override
    protected void onResume(){
        super.onResume();
        mWebView.onResume();
        // When Confix.Mac is "-", the floating button stays hidden. Otherwise it is shown each
        // time the activity resumes.
        if(Confix.Mac.equals("-")){
            floatingActionButton.setVisibility(View.GONE);
        }else{
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Send the video ID (if given) and the URL link to the STB.
     */
    private void sendUrlToStb(final String videoID, final String url, final boolean switchFlag) {
        // The loading dialog stays up until both commands have been written, or until a failed
        // write or a notification dismisses it.
        Dialog_show();
        // Runs on its own thread because sendCmdToStb sleeps 200 ms before each packet.
        new Thread() {
            @Override
            public void run() {
                // The video-ID command is built only for a non-empty ID; it goes out before the
                // URL command.
                if (videoID.length() != 0) {
                    // A 1025-byte scratch buffer, later trimmed with copyOf. Its last index is 12
                    // + ID length, so IDs must be at most 1012 characters. Sizes use String
                    // length, which equals the byte count only for ASCII text.
                    byte[] cmd = new byte[1025];
                    cmd[0] = 0x5B;
                    cmd[1] = 0x53;
                    cmd[2] = 0x5D;
                    cmd[3] = 0x30;
                    cmd[4] = 0x04;
                    // Counts bytes 7, 8 and 9 plus the ID. Example: an 11-character key gives len
                    // 14, so cmd[5]=0 and cmd[6]=14, and the command is 13 + 11 = 24 bytes, sent
                    // as 2 packets.
                    int len = 2 + 1 + videoID.length();
                    // len high part
                    cmd[5] = (byte) ((len & 0xFF00) >> 8);
                    // len low part
                    cmd[6] = (byte) (len & 0x00FF);
                    cmd[7] = 0x01;
                    cmd[8] = 0x01;
                    // The switch flag is carried as 0x02 when true and 0x01 when false.
                    cmd[9] = (byte) (switchFlag ? 0x02 : 0x01);
                    System.arraycopy(videoID.getBytes(), 0, cmd, 10, videoID.length());
                    cmd[10 + videoID.length()] = 0x5B;
                    cmd[11 + videoID.length()] = 0x45;
                    cmd[12 + videoID.length()] = 0x5D;
                    cmd = Arrays.copyOf(cmd, 13 + videoID.length());
                    sendCmdToStb(cmd);
                }

                // The URL command's last index is 11 + URL length, so URLs must be at most 1013
                // characters.
                byte[] cmd = new byte[1025];
                cmd[0] = 0x5B;
                cmd[1] = 0x53;
                cmd[2] = 0x5D;
                // Opcode 0x05 follows a video-ID command; 0x01 is used when the URL is sent on its
                // own.
                if (videoID.length() != 0) {
                    cmd[3] = 0x30;
                    cmd[4] = 0x05;
                } else {
                    cmd[3] = 0x30;
                    cmd[4] = 0x01;
                }
                int len = url.length() + 1 + 1;
                // len high part
                cmd[5] = (byte) ((len & 0xFF00) >> 8);
                // len low part
                cmd[6] = (byte) (len & 0x00FF);
                cmd[7] = 0x01;
                cmd[8] = 0x01;
                System.arraycopy(url.getBytes(), 0, cmd, 9, url.length());
                cmd[9 + url.length()] = 0x5B;
                cmd[10 + url.length()] = 0x45;
                cmd[11 + url.length()] = 0x5D;
                cmd = Arrays.copyOf(cmd, 12 + url.length());
                sendCmdToStb(cmd);

                // Runs after both sendCmdToStb calls return, which happens only after every packet
                // has been handed to BleWrite.
                dismissDialogAll();
            }
        }.start();
    }

    /**
     * Send command to STB, split into BLE packets.
     *
     * @param data
     */
    private void sendCmdToStb(final byte[] data) {
        if (data.length > AndroidCmdstartLen) {
            // A command of more than 20 bytes goes out as a 20-byte first packet, then packets
            // that start with 0x5D and carry up to 19 more bytes each. For a 55-byte command: 55 -
            // 20 = 35, 35 / 19 = 1 and mod = 16, so pieceCount = 1 + 1 + 1 = 3. Those three
            // packets hold bytes 0..19, then 0x5D with bytes 20..38, then 0x5D with bytes 39..54
            // and zero padding. With mod = 0 the last packet carries a full 19 bytes.
            final int mod = (data.length - AndroidCmdstartLen) % AndroidCmdPieceLen;
            final int pieceCount = (data.length - AndroidCmdstartLen) / AndroidCmdPieceLen + (mod == 0 ? 0 : 1) + 1;
            // Runs on the caller's thread. The 200 ms sleep before each packet makes a 55-byte
            // command take at least 600 ms.
            for (int i = 0; i < pieceCount; i++) {
                // Low energy Bluetooth data can only be sent 20 bytes at a time
                byte[] packet = new byte[AndroidCmdstartLen];
                // The first packet carries bytes 0 to 19 unchanged, with no continuation marker.
                if (i == 0) {
                    System.arraycopy(data, i * AndroidCmdstartLen, packet, 0, AndroidCmdstartLen);
                } else if ((pieceCount - 1) == i) {
                    packet[0] = 0x5D;
                    // The last packet copies only the remainder. The rest of the new array stays
                    // zero, which gives the padding.
                    System.arraycopy(data, (i - 1) * AndroidCmdPieceLen + AndroidCmdstartLen, packet, 1, mod != 0 ? mod : AndroidCmdPieceLen);
                } else {
                    packet[0] = 0x5D;
                    System.arraycopy(data, (i - 1) * AndroidCmdPieceLen + AndroidCmdstartLen, packet, 1, AndroidCmdPieceLen);
                }
                try {
                    // The pause comes before every packet, the first one included.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleWrite(packet);
            }
        } else {
            // A command of 20 bytes or less is written as it is, with no marker and no pause.
            BleWrite(data);
        }
    }

    /**
     * Write one packet to the BLE device.
     *
     * @param packet
     */
    private void BleWrite(byte[] packet) {
        // Writes to the same device, service and characteristic that onStart subscribes to for
        // notifications.
        BleManager.getInstance().write(Confix.bleDevice_login, Confix.ServicegetUuid, Confix.getUuid, packet, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                String text = null;
                try {
                    // UTF-8 is always supported by Java, so the catch is only a formality; the
                    // text is used for logging.
                    text = new String(justWrite, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out("justWrite " + text);
                try {
                    // Runs after each successful packet write. If Confix.link_url is not in the
                    // favourites table, or the lookup throws, the inactive icon is shown;
                    // otherwise the active icon is shown.
                    if (databaseaddlink.SelectLink(Confix.link_url) == null) {

                        headerView.setTextImageLoad(R.drawable.fav_unactive_icon);
                    } else {

                        headerView.setTextImageLoad(R.drawable.fav_active_icon);

                    }

                } catch (Exception ex) {

                    headerView.setTextImageLoad(R.drawable.fav_unactive_icon);

                }

            }

            @Override
            public void onWriteFailure(final BleException exception) {
                // Only this exact description closes the loading dialog; any other failure leaves
                // it open.
                if (exception.getDescription().equals("This device not connect!")) {

                    Dialog_dismiss();

                    // Cleared once; later failures find it already false.
                    if (check_connext) {
                        check_connext = false;

                    }
                }
            }
        });
    }

    /**
     * Inner class so it can reach the activity's dialogs and floating button directly.
     */
    private class MyMainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            //接收資料内容


            if (intent.getAction().equals(Confix.Type_Brod)) {

                // Every broadcast on this action must carry a POSITION extra, or this call throws.
                // OPEN builds fresh dialogs and shows the remote menu.
                if (intent.getStringExtra("POSITION").equals("OPEN")) {
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainActivity_WebView1.this);
                } else {
                    // Any value other than OPEN closes both dialogs and shows the button again.
                    // This expects an earlier OPEN to have created the dialogs; otherwise the
                    // fields are still null.
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);

                }
            }

        }


    }
}
