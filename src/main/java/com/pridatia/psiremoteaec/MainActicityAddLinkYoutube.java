/*
 * Lists the saved YouTube links from DataLinkYoutube in a RecyclerView and sends a chosen link
 * over Bluetooth LE to the device held in Confix.bleDevice_login. Each onStart registers two
 * broadcast receivers and starts a five-second timer that loads the rows, builds one boolean flag
 * per row in dataList and hands both to the adapter; onStop unregisters the receivers. A
 * "DOWNLOAD" broadcast carrying a row index, or one fixed notification frame from the device,
 * moves the playing row poti and calls sendUrlToStb. That method builds a framed command on a
 * worker thread, and sendCmdToStb cuts it into 20-byte packets for BleWrite. The floating button
 * and MyMainReceiver open and close the remote menu dialogs through Confix.Type_Brod broadcasts.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.DialogReMoteMenu;
import DialogCreate.DialogReMoteMenuNumber;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.blesample.adapter.AdapterAddlinkDownloadyoutube;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderViewDownloadLink;
import com.pridatia.database.DataLinkYoutube;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the DialogClickInterface listener; only the positive button does anything, and only for
 * identifier 0.
 */
public class MainActicityAddLinkYoutube extends HeaderActivity implements DialogClickInterface {
    /**
     * Set true by every onStart and cleared when a write fails because the device is reported as
     * not connected.
     */
    private boolean check_connext = true;
    private HeaderViewDownloadLink headerView;
    private MovableFloatingActionButton floatingActionButton;
    private RecyclerView rv;
    private AdapterAddlinkDownloadyoutube Addlink;
    private ArrayList<HashMap<String, String>> SelectAllDataLoadData;
    /**
     * One flag per saved row, index-aligned with SelectAllData(); true marks the playing row. It
     * is null until the first load timer has finished and displayListView has run.
     */
    private ArrayList<Boolean> dataList;
    private DataLinkYoutube databaseaddlink;
    private boolean check_onclick = false;
    /**
     * Index of the playing row. Reloading or clearing the list does not reset it, so code that
     * reads it checks it against the current size first.
     */
    private int poti = 0;
    private LinearLayout layoutNodata;
    private MyMainReceiver myMainReceiver;
    private MyMainReceiverAddLinkDownload myMainReceiverAddLinkDownload;
    /**
     * Lets only the first load timer create the database helper; timers started by later onStart
     * calls reuse it.
     */
    private boolean check_load_data = true;
    private TextView playlist, delete_all;
    boolean check_pag = false;
    @Override
    protected void onDestroy() {
        // Closes the dialog opened by Dialog_show in case a load or send is still under way when
        // the activity goes.
        Dialog_dismiss();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_addlink_download_youtube);
        headerView = findViewById(R.id.headerView);
        headerView.setTextTitle("YOUTUBE’s favourite");
        rv = (RecyclerView) findViewById(R.id.addlinklist);
        Confix.check_pang = "2";
        floatingActionButton = findViewById(R.id.floatingAction);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden while the menu is open; MyMainReceiver shows it again when a broadcast
                // carries any POSITION other than "OPEN".
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION", "OPEN");
                // Sent as a broadcast, so MyMainReceiver opens the menu only while it is
                // registered, between onStart and onStop.
                getApplicationContext().sendBroadcast(intent);
                Log.d("Test", "MovableFloatingActionButton");
            }
        });

        layoutNodata = findViewById(R.id.layoutNodata);
        playlist = findViewById(R.id.playlist);

        delete_all = findViewById(R.id.delete_all);
        delete_all.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only the OK button in displayalert deletes
                // anything.
                displayalert();
            }
        });
    }

    /**
     * Delays the list load by five seconds while the dialog from onStart stays up. onTick and
     * onFinish run on the main thread, because the timer is created there.
     */
    private void LoadDataSycnAll() {
        CountDownTimer countDownTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The helper is created only once per activity instance, so each later timer keeps
                // the same database object.
                if (check_load_data) {
                    check_load_data = false;
                    databaseaddlink = new DataLinkYoutube(MainActicityAddLinkYoutube.this);
                    SelectAllDataLoadData = new ArrayList<HashMap<String, String>>();
                }
            }

            @Override
            public void onFinish() {
                // Relies on databaseaddlink having been created, either by this timer's onTick or
                // by an earlier one.
                SelectAllDataLoadData = databaseaddlink.SelectAllData();
                Dialog_dismiss();
                rv.setLayoutManager(new LinearLayoutManager(MainActicityAddLinkYoutube.this, LinearLayoutManager.VERTICAL, false));
                // On the first load dataList is still null here. SetVedio1 then rebuilds the
                // flags, and Refresh hands the new list to the adapter through addAll.
                Addlink = new AdapterAddlinkDownloadyoutube(MainActicityAddLinkYoutube.this, dataList, SelectAllDataLoadData);
                rv.setAdapter(Addlink);
                SetVedio1();
            }
        };
        countDownTimer.start();
    }

    /**
     * The order matters: displayListView must build a flag for every row before Refresh passes
     * dataList to the adapter.
     */
    private void SetVedio1() {
            displayListView();
            Refresh();
    }

    /**
     * Re-reads every row, gives the adapter the current flags and rows, and redraws. Posting to
     * the UI thread also lets dismissDialogAll call it after a send from the worker thread.
     */
    private void Refresh() {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                SelectAllDataLoadData = new ArrayList<HashMap<String, String>>();
                SelectAllDataLoadData = databaseaddlink.SelectAllData();
                Addlink.addAll(dataList, SelectAllDataLoadData);
                Addlink.notifyDataSetChanged();
                rv.refreshDrawableState();
                // Also keeps the rows in the static Confix.databaseaddlinkDataSycn; this list is a
                // separate query result from the one given to the adapter.
                Confix.databaseaddlinkDataSycn = new ArrayList<HashMap<String, String>>();
                Confix.databaseaddlinkDataSycn = databaseaddlink.SelectAllData();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registrations in onStart. Each onStart creates new receiver objects, so
        // both must be unregistered here before the next start.
        unregisterReceiver(myMainReceiverAddLinkDownload);
        Dialog_dismissMoteMenu();
        unregisterReceiver(myMainReceiver);
        Confix.check_pang = "1";
    }

    /**
     * Resets the flags and the header for the current row count. For example, 3 saved rows hide
     * the empty layout, show delete_all, set "Playlist  (quantity 3/200)" and give dataList
     * [false, false, false].
     */
    private void displayListView() {
        dataList = new ArrayList<>();
        layoutNodata.setVisibility(View.VISIBLE);
        if (databaseaddlink.SelectAllData().size() > 0) {
            layoutNodata.setVisibility(View.GONE);
            delete_all.setVisibility(View.VISIBLE);
            playlist.setText("Playlist  (quantity " + databaseaddlink.SelectAllData().size() + "/200)");
        } else {
            playlist.setText("Playlist");
            delete_all.setVisibility(View.GONE);
        }
        // Every flag starts false, so a reload clears the playing marker while poti keeps its old
        // value.
        for (int i = 0; i < databaseaddlink.SelectAllData().size(); i++) {
            dataList.add(i, false);
        }

    }

    /**
     * True only when an active network exists and is connected or connecting; false when there is
     * no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before finishing, so it does not stay open over the screen below.
        hideSoftKeyboard(MainActicityAddLinkYoutube.this);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set here as well as in onStop: when this screen closes, the browser below starts again
        // before this onStop runs, and subscribes again only when it finds "1".
        Confix.check_pang = "1";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lets the notification handler advance the playlist once this screen has started.
        check_pag = true;
        myMainReceiver = new MyMainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, intentFilter);

        myMainReceiverAddLinkDownload = new MyMainReceiverAddLinkDownload();
        IntentFilter intentFilterDownload = new IntentFilter();
        intentFilterDownload.addAction("DOWNLOAD");
        registerReceiver(myMainReceiverAddLinkDownload, intentFilterDownload);
        // Stays up until the load timer's onFinish calls Dialog_dismiss about five seconds later.
        Dialog_show();                                   // เเสดง Dialog
        LoadDataSycnAll();
        // Confix.check_pang is set to "2" in onCreate and to "1" in onPause and onStop. Because of
        // that, only the first onStart after onCreate subscribes to notifications.
        if (Confix.check_pang.equals("2")) {
            try {
                BleManager.getInstance().notify(
                        Confix.bleDevice_login,
                        Confix.ServicegetUuid,
                        Confix.getUuid,
                        new BleNotifyCallback() {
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

                            @Override
                            public void onCharacteristicChanged(final byte[] data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PSI_Debug.out(HexUtil.formatHexString(data, true));
                                        // Each value is formatted as space-separated hex and
                                        // compared with three fixed 20-byte frames. The first two
                                        // only close the dialog, the third advances the playlist,
                                        // and any other frame is only logged.
                                        if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                            Dialog_dismiss();

                                        } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                            Dialog_dismiss();

                                        }else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")) {

                                            // A third reply frame advances playback to the next
                                            // saved link. After the last link it wraps to index 0.
                                            // poti is the playing row, and dataList marks only
                                            // that row true. Before the load timer has built the
                                            // flags, or with the playlist cleared, there is no
                                            // link to advance to.
                                            if (check_pag && dataList != null && !dataList.isEmpty()){
                                                // Example with 3 rows and poti 1: flags [F,T,F]
                                                // become [F,F,T], poti becomes 2, and row 2's col1
                                                // link is sent.
                                                if (poti < databaseaddlink.SelectAllData().size() - 1) {
                                                    check_onclick = true;
                                                    dataList.set(poti, false);
                                                    poti += 1;
                                                    dataList.set(poti, true);
                                                    rv.refreshDrawableState();
                                                    sendUrlToStb("", databaseaddlink.SelectAllData().get(poti).get("col1"), true);
                                                } else {
                                                    // Setting poti to the last index first keeps
                                                    // set(poti, false) in range even when poti points
                                                    // past a list that has shrunk since.
                                                    poti = databaseaddlink.SelectAllData().size() - 1;
                                                    check_onclick = true;
                                                    dataList.set(poti, false);
                                                    poti = 0;
                                                    dataList.set(poti, true);
                                                    rv.refreshDrawableState();
                                                    sendUrlToStb("", databaseaddlink.SelectAllData().get(poti).get("col1"), true);
                                                }
                                            }
                                    }else {
                                            PSI_Debug.out(HexUtil.formatHexString(data, true));
                                        }
                                        PSI_Debug.out("" + HexUtil.formatHexString(data, true));
                                    }
                                });
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PSI_Debug.out("Check loop");
        }
        check_connext = true;
    }

    @Override
    public void onClickPositiveButton(DialogInterface pDialog, int pDialogIntefier) {
        // Any other identifier leaves the dialog open.
        if (pDialogIntefier == 0) {
            pDialog.dismiss();
        }
    }

    /**
     * Reads the platform-default bytes as one positive number and prints it in hex. For example,
     * "AB" gives bytes 0x41 0x42 and returns "4142". A leading byte below 0x10 loses its leading
     * zero digit.
     */
    public static String toHexString(String arg) {
        return String.format("%x", new BigInteger(1, arg.getBytes()));
    }

    @Override
    public void onClickNegativeButton(DialogInterface pDialog, int pDialogIntefier) {

    }

    /**
     * Runs on the UI thread because it is called from the sender thread. It redraws the list with
     * the updated flags and then closes the dialog.
     */
    private void dismissDialogAll() {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Refresh();
                Dialog_dismiss();
            }
        });
    }

    /**
     * Does nothing unless the input method is active and the activity has a focused view, because
     * the window token is taken from that view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),0);
        }
    }

    /**
     * Shows a simple message with one OK button that only closes it.
     */
    private void DialogData(String ms) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(ms);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // getButton is called after show because the dialog's buttons are only available once it
        // has been shown.
        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.WHITE);
    }

    public void displayalert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActicityAddLinkYoutube.this);

        builder.setTitle("Delete");
        builder.setMessage("Clear all playlist");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Deletes every saved row before the dialog closes. Cancel only closes the dialog.
                DeleteDataAll();
                dialog.cancel();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * After removeAll, SetVedio1 rebuilds an empty flag list, shows "Playlist", hides delete_all
     * and refreshes the adapter with no rows. poti is left as it was.
     */
    private void DeleteDataAll() {
        Dialog_show();
        databaseaddlink.removeAll();
        SetVedio1();
        Dialog_dismiss();
    }
    private DialogReMoteMenu reMoteMenu = null;
    private DialogReMoteMenuNumber reMoteMenunumber = null;
    /**
     * Closes only the main remote menu; the number menu is closed by MyMainReceiver.
     */
    public void Dialog_dismissMoteMenu() {
        if (reMoteMenu != null) {
            reMoteMenu.disbleshowDialog();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The button stays hidden while Confix.Mac holds "-" and is shown for any other value.
        if (Confix.Mac.equals("-")) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the Confix.Type_Brod broadcasts, including the one sent by the floating button.
     */
    private class MyMainReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, Intent intent)
        {
            if (Confix.Type_Brod.equals(intent.getAction()))
            {
                if("OPEN".equals(intent.getStringExtra("POSITION"))){
                    // Both menu objects are created anew on each "OPEN", but only the main menu is
                    // shown here.
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainActicityAddLinkYoutube.this);

                }else{
                    // Each dialog is closed only if an "OPEN" broadcast has created it before, so
                    // a close broadcast received first only shows the button again.
                    if (reMoteMenunumber != null) {
                        reMoteMenunumber.disbleshowDialog();
                    }
                    if (reMoteMenu != null) {
                        reMoteMenu.disbleshowDialog();
                    }
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Plays the row whose index arrives as the POSITION extra of a "DOWNLOAD" broadcast.
     */
    private class MyMainReceiverAddLinkDownload extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if ("DOWNLOAD".equals(intent.getAction())) {

                String position = intent.getStringExtra("POSITION");
                // The broadcast can arrive before the load timer has created the helper and the
                // flags; it is ignored until then.
                if (position == null || databaseaddlink == null || dataList == null) {
                    return;
                }
                int index;
                try {
                    index = Integer.parseInt(position);
                } catch (NumberFormatException e) {
                    return;
                }
                // An index outside either the stored rows or the flags is ignored, for example 5
                // when only 3 rows exist.
                if (index < 0 || index >= databaseaddlink.SelectAllData().size() || index >= dataList.size()) {
                    return;
                }
                // Only a col1 value longer than 10 characters is sent; a shorter one brings up a
                // message dialog instead.
                if (databaseaddlink.SelectAllData().get(index).get("col1").length() > 10) {
                    check_onclick = true;
                    // The last playing row may be past a list that shrank since; it has no flag
                    // left to clear.
                    if (poti < dataList.size()) {
                        dataList.set(poti, false);
                    }
                    poti = index;
                    // The new flag reaches the screen when sendUrlToStb finishes and
                    // dismissDialogAll calls Refresh.
                    dataList.set(index, true);
                    final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // With Bluetooth turned off the row is still marked as playing, but nothing is
                    // sent.
                    if (bluetoothAdapter.isEnabled()) {
                        sendUrlToStb("", databaseaddlink.SelectAllData().get(index).get("col1"), true);
                    }
                } else {
                    DialogData("กรุณาตรวจสอบลิงก์");
                }
            }

        }
    }

    /**
     * Builds the command frame on a new thread, so the 200 ms pauses in sendCmdToStb do not block
     * the UI. The dialog shown here is closed by dismissDialogAll once the URL frame has been
     * handed to sendCmdToStb.
     */
    private void sendUrlToStb(final String SD, final String url, final boolean isSwitch) {
        Dialog_show();
        Thread sender = new Thread() {
            @Override
            public void run() {
                    // A non-empty SD is sent as its own frame before the URL frame. Its length
                    // field counts the SD characters plus one type byte plus the two length bytes,
                    // and the byte after 0x01 0x01 is 0x02 when isSwitch is set and 0x01
                    // otherwise.
                    if (SD.length() != 0){

                        int mOfs = 0;

                        byte[] SD_MediaCmd = new byte[1025];

                        SD_MediaCmd[mOfs++] = '[';
                        SD_MediaCmd[mOfs++] = 'S';
                        SD_MediaCmd[mOfs++] = ']';

                        SD_MediaCmd[mOfs++] = 0x30;
                        SD_MediaCmd[mOfs++] = 0x04;

                        // cal length
                        int datalen = 0;

                        // ____________________________________ SD
                        datalen += SD.length() + 1;  // 1 = 1 byte type MediaOwner
                        datalen += 2; // 2 byte legnth

                        // The 16-bit length is written big-endian, high byte first.
                        SD_MediaCmd[mOfs++] = (byte) ((datalen & 0xFF00) >> 8);
                        SD_MediaCmd[mOfs++] = (byte) (datalen & 0xFF);
                        SD_MediaCmd[mOfs++] = (byte) 0x01;
                        SD_MediaCmd[mOfs++] = (byte) 0x01;

                        // ____________________________________ Value

                        SD_MediaCmd[mOfs++] = (byte) (isSwitch ? 0x02 : 0x01);

                        // ____________________________________  ParameterSD

                        System.arraycopy(SD.getBytes(), 0, SD_MediaCmd, mOfs, SD.length());
                        mOfs += SD.length();

                        SD_MediaCmd[mOfs++] = (byte) '[';
                        SD_MediaCmd[mOfs++] = (byte) 'E';
                        SD_MediaCmd[mOfs++] = (byte) ']';

                        byte[] tmpCmdBuff = new byte[mOfs];
                        System.arraycopy(SD_MediaCmd, 0, tmpCmdBuff, 0, mOfs);
                        sendCmdToStb(tmpCmdBuff);
                    }
                    // Frame layout: "[S]", two type bytes, a 2-byte length, 0x01 0x01, the URL
                    // bytes, then "[E]". That is 12 bytes around the URL, so the 1025-byte buffer
                    // leaves room for a URL of at most 1013 bytes.
                    byte[] LinkUrlMediaCmd = new byte[1025];

                    int mOfs = 0;

                    LinkUrlMediaCmd[mOfs++] = '[';
                    LinkUrlMediaCmd[mOfs++] = 'S';
                    LinkUrlMediaCmd[mOfs++] = ']';

                    // The second type byte depends on whether an SD frame went out just before
                    // this one.
                    if (SD.length() != 0) {
                        LinkUrlMediaCmd[mOfs++] = 0x30;
                        LinkUrlMediaCmd[mOfs++] = 0x05;
                    } else {  // Mean no input Sd
                        LinkUrlMediaCmd[mOfs++] = 0x30;
                        LinkUrlMediaCmd[mOfs++] = 0x01;
                    }
                    // cal length
                    int datalen = 0;

                        // ____________________________________  -Autoplay Link Url
                        int UrlLength = url.getBytes().length;
                        datalen += UrlLength;

                        // Length is the URL's byte length plus the 2 length bytes. Example: a
                        // 43-byte URL gives 45, written as 0x00 0x2D, and a 55-byte frame overall.
                        datalen += 2; // 2 byte legnth

                        LinkUrlMediaCmd[mOfs++] = (byte) ((datalen & 0xFF00) >> 8);
                        LinkUrlMediaCmd[mOfs++] = (byte) (datalen & 0xFF);

                    LinkUrlMediaCmd[mOfs++] = (byte) 0x01;

                    LinkUrlMediaCmd[mOfs++] = (byte) 0x01;

                    // Copies the byte count taken from getBytes, not the character count, so
                    // multi-byte characters are carried whole.
                    System.arraycopy(url.getBytes(), 0, LinkUrlMediaCmd, mOfs, UrlLength);
                    mOfs += UrlLength;


                    LinkUrlMediaCmd[mOfs++] = (byte) '[';
                    LinkUrlMediaCmd[mOfs++] = (byte) 'E';
                    LinkUrlMediaCmd[mOfs++] = (byte) ']';



                    // Trims the frame to the bytes actually written before it is split into
                    // packets.
                    byte[] tmpCmdBuff = new byte[mOfs];
                    System.arraycopy(LinkUrlMediaCmd, 0, tmpCmdBuff, 0, mOfs);
                    sendCmdToStb(tmpCmdBuff);
                    // Runs only after sendCmdToStb has returned, so the dialog stays up while the
                    // packets go out.
                    dismissDialogAll(); // ปิด Dialog
            }
        };
        sender.start();
    }

    /**
     * Each packet is 20 bytes: the first carries 20 frame bytes, and each later one carries a ']'
     * plus 19 frame bytes.
     */
    private final int AndroidCmdPieceLen = 19;
    private final int AndroidCmdstartLen = AndroidCmdPieceLen + 1;

    /**
     * Frames of 20 bytes or fewer are written in one call. Longer frames become one 20-byte head
     * packet and then packets of 19 frame bytes each.
     */
    private void sendCmdToStb(byte[] data) {

        if (data.length > AndroidCmdstartLen) {
            int orgCmdLengthLeft = data.length - AndroidCmdstartLen;
            int cmdOrgofs = 0;

            // Example with a 55-byte frame: 35 bytes are left after the head, which is 1 full
            // piece with 16 bytes over, so 3 packets carry 20, 19 and 16 frame bytes.
            int leftpacketNo = orgCmdLengthLeft % AndroidCmdPieceLen;
            int packetNo = orgCmdLengthLeft / AndroidCmdPieceLen;
            int packetWrite = packetNo + 1; // startcode

            if (leftpacketNo != 0)
                packetWrite = packetWrite + 1;

            // first packet carries the start code, the rest are prefixed with ']'
            for (int i = 0; i < packetWrite; i++) {
                // Every packet has the full 20-byte length, so a short last piece is followed by
                // zero bytes.
                byte[] packet = new byte[AndroidCmdstartLen];

                if (i == 0) {

                    System.arraycopy(data, cmdOrgofs, packet, 0, AndroidCmdstartLen);
                    cmdOrgofs += AndroidCmdstartLen;
                } else if ((packetWrite - 1) == i) { // the last pack

                    int lastLen = leftpacketNo != 0 ? leftpacketNo : AndroidCmdPieceLen;
                    packet[0] = ']';
                    System.arraycopy(data, cmdOrgofs, packet, 1, lastLen);
                    cmdOrgofs += lastLen;

                } else {
                    packet[0] = ']';
                    System.arraycopy(data, cmdOrgofs, packet, 1, AndroidCmdPieceLen);
                    cmdOrgofs += AndroidCmdPieceLen;
                }
                try {
                    // Waits 200 ms before each write, the first included. This runs on the sender
                    // thread, never on the UI thread.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

               BleWrite(packet);
            }
        } else {
            BleWrite(data);
        }
    }
    /**
     * Writes one packet to the characteristic named in Confix. The result arrives later in the
     * callback, not as a return value.
     */
    private void BleWrite(byte[] packet) {
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                packet,

                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                            String text = null;
                        try {
                            // Logs the written bytes read as UTF-8 text.
                            text = new String(justWrite, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PSI_Debug.out("justWrite "+text);
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // Only this failure description closes the dialog and clears
                        // check_connext; any other write failure is not acted on.
                        if (exception.getDescription().equals("This device not connect!")){
                            Dialog_dismiss();
                            if (check_connext) {
                                check_connext = false;
                            }

                        }

                    }
                });
    }
}
