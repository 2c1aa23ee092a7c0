/*
 * Shows the playlist entries held in Confix.databaseaddlinkDataSycn as a selectable list and sends
 * the selected names and links over Bluetooth LE to a set-top box. The selection lives in the
 * select flags of item_list; displayListView recounts them into count_total, which SetDataSycn
 * then uses to size its arrays. After confirmation, a worker thread joins the entries into one
 * text line, cuts it into framed pieces of up to 52 bytes, and splits each frame into 20-byte
 * writes. Notifications from the same characteristic, subscribed in onStart, close the progress
 * dialog for two specific replies. The BLE write callback sets check_write, and the send loop
 * reads it.
 */
package com.pridatia.psiremoteaec;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.blesample.adapter.ModelAdapter;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.pridatia.PSIRemote_Model.M_ModelSync;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderView;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Also serves as the DialogClickInterface listener, but only the positive button with code 0 does
 * anything.
 */
public class MainActicityYoutubeAddSync extends HeaderActivity implements DialogClickInterface {

    private ModelAdapter mAdapter;
    private RecyclerView rv;
    private HeaderView headerView;
    private LinearLayout layoutNodata;
    private TextView playlist, delete_all;
    private Button delte_link;
    private static boolean isSwitch = false;
    private MyMainReceiverSycn myMainReceiverSycn;

    /**
     * A single BLE write carries 20 bytes. The first write of a frame uses all 20 for frame bytes;
     * each later write spends one byte on a marker and so carries 19.
     */
    private final int AndroidCmdPieceLen = 19;
    private final int AndroidCmdstartLen = AndroidCmdPieceLen + 1;
    private int poti = 0;
    /**
     * One entry per row of Confix.databaseaddlinkDataSycn, in the same order. The adapter shares
     * this list, so changes to the select flags show up in the rows.
     */
    private ArrayList<M_ModelSync> item_list = new ArrayList<>();
    /**
     * The number of selected items, recomputed only by displayListView. SetDataSycn trusts it to
     * match the flags when it sizes its arrays.
     */
    private int count_total = 0;
    /**
     * Counts successful BLE writes for the log only. It is reset before each send.
     */
    int count_withe = 0;
    // Cleared by a failed write: the send stops and the completion dialog is not shown.
    private boolean check_write = true;


    @Override
    protected void onDestroy() {
        // Closes the dialog opened by Dialog_show so that it does not outlive the activity.
        Dialog_dismiss();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_addlink_sydata);


        headerView = findViewById(R.id.headerView);
        headerView.setTextTitle("Sync Playlist");
        layoutNodata = findViewById(R.id.layoutNodata);
        playlist = findViewById(R.id.playlist);
        delte_link = findViewById(R.id.delte_link);
        Confix.type_sy = 0;
        initControls();
    }

    private void initControls() {
        rv = (RecyclerView) findViewById(R.id.addlinklist);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        delete_all = findViewById(R.id.delete_all);
        // Names longer than 25 characters are cut to their first 26. A 30-character title becomes
        // 26 characters, and a 25-character one is kept whole.
        for (int i = 0; i < Confix.databaseaddlinkDataSycn.size(); i++) {
            String names = "";
            if (Confix.databaseaddlinkDataSycn.get(i).get("col3").toString().length() > 25) {
                names = Confix.databaseaddlinkDataSycn.get(i).get("col3").toString().substring(0, 26);
            } else {
                names = Confix.databaseaddlinkDataSycn.get(i).get("col3").toString();
            }

            item_list.add(new M_ModelSync(names, Confix.databaseaddlinkDataSycn.get(i).get("col1").toString(), false));
        }
        if (Confix.databaseaddlinkDataSycn.size() > 0) {
            layoutNodata.setVisibility(View.GONE);

        } else {
            layoutNodata.setVisibility(View.VISIBLE);

        }
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ModelAdapter(this, item_list);
        rv.setAdapter(mAdapter);
        rv.refreshDrawableState();

        delete_all.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop sets selected if any item is flagged. It does not stop at the first
                // match.
                boolean selected = false;
                for (int i = 0; i < item_list.size(); i++) {
                    if (item_list.get(i).isSelected() == true) {
                        selected = true;
                    }
                }
                if (selected == true) {
                    showDialogS(MainActicityYoutubeAddSync.this, " ", " Do you want to cancel the selected item ?", "Cancel", "Confirm", 1);
                } else {
                    showDialogOne(MainActicityYoutubeAddSync.this, "Please select an item", "OK", 0);
                }
            }
        });

        displayListView();
        delte_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The write counter and the failure flag restart before each send so that they
                // count only this batch's writes.
                count_withe = 0;
                check_write = true;
                displayalert();
            }
        });
    }


    /**
     * The "no data" view starts out visible and is hidden again when rows exist. With three items
     * selected, the label reads "Playlist select (3/50)". With no rows, count_total keeps its
     * previous value.
     */
    private void displayListView() {

        layoutNodata.setVisibility(View.VISIBLE);
        if (Confix.databaseaddlinkDataSycn.size() > 0) {
            layoutNodata.setVisibility(View.GONE);
            delete_all.setVisibility(View.VISIBLE);
            count_total = 0;
            for (int i = 0; i < item_list.size(); i++) {
                if (item_list.get(i).isSelected() == true) {
                    count_total = count_total + 1;
                }
            }
            playlist.setText("Playlist select (" + count_total + "/50)");

        } else {
            playlist.setText("Playlist select ");
            delete_all.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when there is an active network that is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    public void onBackPressed() {
        hideSoftKeyboard(this);
        finish();
    }

    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is registered on each start and unregistered in onStop, so the two calls
        // stay paired across restarts.
        myMainReceiverSycn = new MyMainReceiverSycn();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SYCN");
        registerReceiver(myMainReceiverSycn, intentFilter);

        // Subscribes to notifications on the same service and characteristic that BleWrite writes
        // to. The callbacks arrive off the UI thread and are posted back to it.
        BleManager.getInstance().notify(Confix.bleDevice_login,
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
                                // Two exact 20-byte replies close the progress dialog. A third
                                // known reply is deliberately ignored, and any other reply is only
                                // logged.
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    Dialog_dismiss();
                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    Dialog_dismiss();
                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")) {

                                } else {
                                    PSI_Debug.out(HexUtil.formatHexString(data, true));
                                }

                                PSI_Debug.out("" + HexUtil.formatHexString(data, true));
                            }
                        });
                    }
                });
    }


    @Override
    public void onClickPositiveButton(DialogInterface pDialog, int pDialogIntefier) {
        // Only dialogs identified by code 0 are dismissed here.
        if (pDialogIntefier == 0) {
            pDialog.dismiss();
        }
    }


    /**
     * The bytes of the string in the platform charset are read as one unsigned number and printed
     * in hex, so leading zero nibbles are lost. For example, "A" gives "41".
     */
    public static String toHexString(String param) {
        BigInteger bi = new BigInteger(1, param.getBytes());
        return String.format("%x", bi);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Unregistering without a matching register
        // throws.
        unregisterReceiver(myMainReceiverSycn);
    }

    public void displayalert() {
        showDialogS(MainActicityYoutubeAddSync.this, " ", "Do you want to send the selected item into the STB?", "Cancel", "Confirm", 0);

    }


    /**
     * The whole send runs on a new thread because sendCmdToStb sleeps 200 ms before each BLE
     * write.
     */
    private void sendUrlToStb2(final String namesAndLinks[]) {
        Thread ts;
        ts = new Thread() {
            public void run() {
                // Entries are joined as name;link; pairs. For example, {"a","u1","b","u2"} gives
                // "a;u1;b;u2;". An odd trailing element is dropped by the integer division.
                String dataline = new String();
                for (int i = 0; i < (namesAndLinks.length / 2); i++) {
                    dataline = dataline + namesAndLinks[2 * i];
                    dataline = dataline + ';';
                    dataline = dataline + namesAndLinks[2 * i + 1];
                    dataline = dataline + ';';
                }
                int len = dataline.length();
                byte payload[] = new byte[2048];
                byte compressed[] = new byte[dataline.getBytes().length];
                try {
                    // The frames carry the output of decompress applied to the compressed bytes,
                    // not the compressed form itself.
                    compressed = CompressionUtil.compress(dataline.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    payload = CompressionUtil.decompress(compressed);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out("total_piece piece " + new String(payload, StandardCharsets.UTF_8));
                // An empty result closes the spinner and returns before any packet is written.
                if (payload.length == 0) {
                    Dialog_dismiss();
                    return;
                }
                // Packet: "[S]0" 0x09, length (2 bytes), piece count, piece index, up to 52 bytes payload, "[E]"
                int payloadLen = payload.length;
                // For example, a 120-byte payload gives a last piece of 16 and a total_piece of 3,
                // so the pieces hold 52, 52 and 16 bytes. A payload of exactly 104 bytes gives 2
                // full pieces.
                int lastPieceLen = payloadLen % 52;
                int total_piece = payloadLen / 52;
                if (lastPieceLen != 0) {
                    total_piece = total_piece + 1;
                }
                PSI_Debug.out("total_piece piece " + total_piece);
                int payloadOffset = 0;
                int LenPiece = 0;
                for (int i = 0; i < total_piece && check_write; i++) {
                    byte[] buffer = new byte[64];
                    buffer[0] = '[';
                    buffer[1] = 'S';
                    buffer[2] = ']';
                    buffer[3] = '0';
                    buffer[4] = (byte) 9;
                    if (lastPieceLen == 0) {
                        LenPiece = 52;
                    } else {
                        if (i == (total_piece - 1)) {
                            LenPiece = lastPieceLen;
                        } else {
                            LenPiece = 52;
                        }
                    }
                    // The two-byte big-endian length counts the piece plus 2. A full piece of 52
                    // gives 0x00 and 0x36 (54).
                    buffer[5] = (byte) ((((LenPiece + 2) & 0xff00) >> 8));
                    buffer[6] = (byte) ((((LenPiece + 2) & 0x00ff)));
                    // The piece count and the 1-based index take one byte each, so only their low
                    // 8 bits are sent.
                    buffer[7] = (byte) (total_piece);
                    buffer[8] = (byte) (i + 1);
                    // payloadOffset advances by each piece's length, so the pieces are taken back
                    // to back from the payload.
                    System.arraycopy(payload, payloadOffset, buffer, 9, LenPiece);
                    payloadOffset = payloadOffset + LenPiece;
                    int data_len = LenPiece + 9;
                    buffer[data_len] = ('[');
                    data_len++;
                    buffer[data_len] = ('E');
                    data_len++;
                    buffer[data_len] = (']');
                    data_len++;
                    // The frame is trimmed to piece + 12 bytes: 9 header bytes plus 3 trailer
                    // bytes. A full piece gives exactly the 64-byte buffer.
                    byte[] frame = new byte[data_len];
                    System.arraycopy(buffer, 0, frame, 0, data_len);
                    // This returns only after all the BLE chunks of the frame are queued, so the
                    // frames go out in order.
                    sendCmdToStb(frame);
                }
                Dialog_dismiss();
                // This runs on the worker thread, so the dialog must be posted to the UI thread.
                // Its code 3 makes OK finish the activity. After a failed write the user is asked
                // to wait for the box instead.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (check_write) {
                            showDialogOne(MainActicityYoutubeAddSync.this, "ส่งรายการเรียบร้อย", "กลับไปหน้าดาวน์โหลด", 3);
                        } else {
                            Toast.makeText(MainActicityYoutubeAddSync.this, "Please wait for the Bluetooth signal.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        ts.start();
    }

    private void sendCmdToStb(byte data[]) {
        // First chunk carries 20 bytes; every further chunk starts with ']' and carries up to 19 bytes
        PSI_Debug.out("total_piece " + AndroidCmdstartLen);
        // For example, a 64-byte frame leaves 44 bytes after the first 20. 44 % 19 = 6 and 44 / 19
        // = 2, so there are 3 tail chunks and 4 writes in all: 20, 19, 19 and 6 bytes. A 28-byte
        // frame needs 2 writes, and a frame of 20 bytes or fewer goes out in one.
        if (data.length > AndroidCmdstartLen) {
            int restLen = (data.length - AndroidCmdstartLen);
            int lastPieceLen = restLen % AndroidCmdPieceLen;
            int total_piece = restLen / AndroidCmdPieceLen;
            if (lastPieceLen != 0) {
                total_piece = total_piece + 1;
            }
            total_piece = total_piece + 1;
            for (int i = 0; i < total_piece; i++) {
                // Every chunk is a full 20-byte array, so a short last chunk is sent padded with
                // zero bytes.
                byte packet[] = new byte[AndroidCmdstartLen];
                if (i == 0) {
                    System.arraycopy(data, 0, packet, 0, AndroidCmdstartLen);
                } else {
                    if ((total_piece - 1) == i) {
                        packet[0] = ']';
                        System.arraycopy(data, (((i - 1) * AndroidCmdPieceLen) + AndroidCmdstartLen), packet, 1, lastPieceLen == 0 ? AndroidCmdPieceLen : lastPieceLen);
                    } else {
                        packet[0] = ']';
                        System.arraycopy(data, (((i - 1) * AndroidCmdPieceLen) + AndroidCmdstartLen), packet, 1, AndroidCmdPieceLen);
                    }
                }
                try {
                    // The 200 ms pause comes before every chunk, so a 4-chunk frame takes at least
                    // 800 ms.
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
     * Queues one write to the logged-in device. The result arrives later in the callback, so
     * check_write may turn false only after further frames have already started.
     */
    private void BleWrite(byte[] packet) {
        BleManager.getInstance().write(Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                packet,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        count_withe = count_withe + 1;
                        PSI_Debug.out(" justWrite String " + new String(justWrite, StandardCharsets.UTF_8));
                        PSI_Debug.out(count_withe + " justWrite " + HexUtil.formatHexString(justWrite, true));
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        check_write = false;
                    }
                });
    }


    /**
     * Recounts the selection whenever a "SYCN" broadcast arrives, which keeps the count label and
     * count_total current.
     */
    private class MyMainReceiverSycn extends BroadcastReceiver {
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals("SYCN")) {
                String positionText = intent.getStringExtra("POSITION");
                // The POSITION extra must be an integer string. A missing or non-numeric value
                // makes Integer.valueOf throw before the list is recounted.
                int position = Integer.valueOf(positionText);
                PSI_Debug.out("POSITION " + positionText);
                displayListView();
            }

        }
    }

    /**
     * A two-button confirm dialog that cannot be dismissed with Back. Cancel only closes it.
     * Confirm runs SetDataSycn for code 0 or clears the selection for code 1, and then closes it.
     */
    public void showDialogS(final Context activity, String title, String message, String cancelText, String okText, int position) {
        final Dialog dialog = new Dialog(activity);
        // The feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialogsycn);

        TextView titleText = (TextView) dialog.findViewById(R.id.title);
        titleText.setText(title);

        TextView messageText = (TextView) dialog.findViewById(R.id.massmess);
        messageText.setText(message);

        Button btn_cancel = (Button) dialog.findViewById(R.id.cancel);
        btn_cancel.setText(cancelText);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
        btn_ok.setText(okText);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    SetDataSycn();
                } else if (position == 1) {
                    delete_all_data();
                }
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * This relies on count_total matching the number of selected items. The arrays are sized from
     * it, and every selected index is written into them.
     */
    private void SetDataSycn() {
        int selectedIndexes[] = new int[count_total * 2];
        int index = 0;
        for (int i = 0; i < item_list.size(); i++) {
            if (item_list.get(i).isSelected() == true) {
                // Each selected index is stored twice, so an even slot j finds the name at
                // selectedIndexes[j] and the following odd slot finds the link at
                // selectedIndexes[j - 1]. Both refer to the same item.
                selectedIndexes[index] = i;
                index = index + 1;
                selectedIndexes[index] = i;
                index = index + 1;
            }
        }
        // For example, with items 2 and 5 selected, selectedIndexes is {2,2,5,5}. The result is
        // then {name2, link2, name5, link5}.
        String namesAndLinks[] = new String[count_total * 2];
        for (int j = 0; j < (count_total * 2); j++) {
            if ((j % 2) != 0) {
                namesAndLinks[j] = item_list.get(selectedIndexes[j - 1]).getItemLink();
            } else {
                namesAndLinks[j] = item_list.get(selectedIndexes[j]).getItemName();
            }
        }
        // When Bluetooth is off, neither the dialog nor the send happens, and no message is shown.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Dialog_show();
            sendUrlToStb2(namesAndLinks);
        }
    }

    /**
     * A single-button dialog that cannot be dismissed with Back. Code 3 also finishes the
     * activity, and any other code only closes the dialog.
     */
    public void showDialogOne(final Context activity, String title, String okText, int potition) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialogsycnone);

        TextView titleText = (TextView) dialog.findViewById(R.id.title);
        titleText.setText(title);

        Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
        btn_ok.setText(okText);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (potition == 0) {

                } else if (potition == 3) {
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onClickNegativeButton(DialogInterface pDialog, int pDialogIntefier) {

    }

    /**
     * Only the select flags are cleared and no rows are removed. displayListView then recounts, so
     * count_total becomes 0.
     */
    private void delete_all_data() {
        for (M_ModelSync item : item_list) {
            item.setSelected(false);
        }
        mAdapter.notifyDataSetChanged();
        displayListView();
    }


}
