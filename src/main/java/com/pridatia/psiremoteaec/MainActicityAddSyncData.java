/*
 * Shows the playlist rows held in Confix.SelectAllDataSycn as a selectable list and sends the
 * selected names and links to a Bluetooth LE device. initControls builds item_list from each row's
 * col3 and col1 values and hands it to ModelAdapter. displayListView counts the selected entries
 * into count_total, which SetDataSycn later uses to size its arrays. On confirm, sendUrlToStb2
 * joins the pairs on a worker thread and cuts the bytes into framed pieces, and sendCmdToStb
 * splits each frame again into 20-byte packets for BleWrite. onStart registers the SYCN receiver
 * and the notify callback, and onStop unregisters the receiver, so those two calls must stay
 * paired.
 */
package com.pridatia.psiremoteaec;

import android.app.Activity;
import android.app.Dialog;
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
 * Acts as the DialogClickInterface listener, but the dialogs built here use their own button
 * listeners and route actions by their position argument instead.
 */
public class MainActicityAddSyncData extends HeaderActivity implements DialogClickInterface {
    private static boolean isSwitch;
    /**
     * Data bytes carried by each packet after the first; the one-byte 0x5D prefix brings such a
     * packet up to AndroidCmdstartLen.
     */
    private final int AndroidCmdPieceLen = 19;
    /**
     * Size of every packet sendCmdToStb builds, and the largest frame it writes in one piece.
     */
    private final int AndroidCmdstartLen = 20;

    private ModelAdapter mAdapter;
    private LinearLayout layoutNodata;
    private TextView delete_all, playlist;
    private Button delte_link;
    private HeaderView headerView;

    private MyMainReceiverSycn myMainReceiverSycn;

    private RecyclerView rv;
    private int poti = 0;
    /**
     * One entry per row of Confix.SelectAllDataSycn, in row order; the adapter receives this same
     * list, and selection is always read back through each item's isSelected.
     */
    private ArrayList<M_ModelSync> item_list = new ArrayList<>();
    /**
     * Number of selected items as of the last displayListView call.
     */
    private int count_total = 0;
    /**
     * Counts successful writes in the current send; the send button resets it and it is only
     * logged.
     */
    int count_withe = 0;
    // Cleared by a failed write: the send stops and the completion dialog is not shown.
    private boolean check_write = true;

    @Override
    protected void onDestroy() {
        // Closes the spinner shown by SetDataSycn in case the activity goes away while a send is
        // still running.
        Dialog_dismiss();
        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_addlink_sydata);

        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setTextTitle("Sync Playlist");
        layoutNodata = (LinearLayout) findViewById(R.id.layoutNodata);
        playlist = (TextView) findViewById(R.id.playlist);
        delte_link = (Button) findViewById(R.id.delte_link);

        Confix.type_sy = 1;
        initControls();
    }

    private void initControls() {

        rv = findViewById(R.id.addlinklist);
        rv.setLayoutManager(new LinearLayoutManager(MainActicityAddSyncData.this, LinearLayoutManager.VERTICAL, false));

        delete_all = (TextView) findViewById(R.id.delete_all);
        // Builds one unselected M_ModelSync per row, col3 first and col1 second, so a position in
        // item_list matches the same position in the source rows.
        for (int i = 0; i < Confix.SelectAllDataSycn.size(); i++) {
            item_list.add(new M_ModelSync(Confix.SelectAllDataSycn.get(i).get("col3").toString(), Confix.SelectAllDataSycn.get(i).get("col1").toString(), false));
        }

        if (Confix.SelectAllDataSycn.size() > 0) {
            layoutNodata.setVisibility(View.GONE);
        } else {
            layoutNodata.setVisibility(View.VISIBLE);
        }

        rv.setHasFixedSize(true);
        // Replaces the manager set above with an equivalent vertical layout manager.
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ModelAdapter(this, item_list);
        rv.setAdapter(mAdapter);
        rv.refreshDrawableState();

        delete_all.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True if at least one item is selected; the loop checks every item rather than
                // stopping at the first hit.
                boolean selected = false;
                for (int i = 0; i < item_list.size(); i++) {
                    if (item_list.get(i).isSelected()) {
                        selected = true;
                    }
                }

                // Position 1 makes the confirm button call delete_all_data. With nothing selected,
                // a one-button notice with position 0 is shown, and its OK only dismisses it.
                if (selected) {
                    showDialogS(MainActicityAddSyncData.this, " ", " Do you want to cancel the selected item ?", "Cancel", "Confirm", 1);
                } else {
                    showDialogOne(MainActicityAddSyncData.this, "Please select an item", "OK", 0);
                }

            }
        });

        // Sets the initial "n/30" label and the visibility of the clear link from the freshly
        // built list.
        displayListView();
        delte_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both are reset before each send, because a failure left over from an earlier
                // send would otherwise stop the new frame loop before its first frame.
                count_withe = 0;
                check_write = true;
                displayalert();
            }
        });


    }


    /**
     * Recounts count_total from the selection flags and shows it over 30 in the header label. It
     * tests the size of the source rows rather than item_list, and the two match because
     * initControls built one from the other. When there are no rows, the no-data layout shows and
     * the clear link is hidden.
     */
    private void displayListView() {
        layoutNodata.setVisibility(View.VISIBLE);

        if (Confix.SelectAllDataSycn.size() > 0) {
            layoutNodata.setVisibility(View.GONE);
            delete_all.setVisibility(View.VISIBLE);
            count_total = 0;
            for (int i = 0; i < item_list.size(); i++) {
                if (item_list.get(i).isSelected()) {
                    count_total++;
                }
            }

            playlist.setText("Playlist select (" + count_total + "/30)");
        } else {

            playlist.setText("Playlist select ");
            delete_all.setVisibility(View.GONE);
        }

    }


    /**
     * True only when there is an active network that is connected or connecting; no active network
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    @Override
    public void onBackPressed() {
        hideSoftKeyboard(MainActicityAddSyncData.this);
        // Hides the keyboard first, then closes the activity without calling the superclass
        // handler.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new receiver is made on each start and unregistered in onStop, so registration stays
        // balanced across repeated start and stop cycles.
        myMainReceiverSycn = new MyMainReceiverSycn();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SYCN");
        registerReceiver(myMainReceiverSycn, filter);

        // Subscribes on the same service and characteristic that BleWrite writes to, so the
        // device's replies arrive in onCharacteristicChanged.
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
                        // Each reply is handled on the UI thread because the branches below show
                        // toasts and close the spinner.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out(HexUtil.formatHexString(data, true));
                                // Replies are compared as whole formatted hex strings, so a change
                                // in any single byte falls through to the final logging branch.
                                // Only the first two matches close the spinner and show a toast.
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    Dialog_dismiss();
                                    Toast.makeText(getApplicationContext(), "เชื่อมต่อ Youtube เรียบร้อย", Toast.LENGTH_LONG).show();

                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    Dialog_dismiss();
                                    Toast.makeText(getApplicationContext(), "เชื่อมต่อ  Youtube ไม่ได้", Toast.LENGTH_LONG).show();

                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")) {
                                    // Acknowledged, nothing further to log
                                } else{
                                    PSI_Debug.out(HexUtil.formatHexString(data, true));
                                }
                                // Every reply is logged here again, whichever branch matched.
                                PSI_Debug.out("" + HexUtil.formatHexString(data, true));

                            }
                        });

                    }
                });
    }


    @Override
    public void onClickPositiveButton(DialogInterface pDialog, int pDialogIntefier) {
        // Only a dialog identified as 0 is dismissed here; other identifiers leave it open.
        if (pDialogIntefier == 0) {
            pDialog.dismiss();
        }

    }

    @Override
    public void onClickNegativeButton(DialogInterface pDialog, int pDialogIntefier) {
    }

    /**
     * Formats the default-charset bytes as a non-negative BigInteger in lowercase hex, which drops
     * a leading zero nibble: "\n" gives "a", not "0a", and an empty string gives "0".
     */
    public static String toHexString(String value) {
        return String.format("%x", new BigInteger(1, value.getBytes()));
    }

    /**
     * Acts only when an input method is active and some view has focus, since the window token is
     * taken from the focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; each start creates the receiver that this stop
        // releases.
        unregisterReceiver(myMainReceiverSycn);

    }

    /**
     * Confirming runs SetDataSycn through showDialogS's position 0.
     */
    public void displayalert() {
        showDialogS(MainActicityAddSyncData.this, " ", "Do you want to send the selected item into the STB?", "Cancel", "Confirm", 0);

    }

    /**
     * Runs on its own thread because sendCmdToStb sleeps 200 ms before each packet. The UI thread
     * only sees the final dialog or toast, posted through runOnUiThread.
     */
    private void sendUrlToStb2(String [] namesAndLinks) {

        new Thread() {
            @Override
            public void run() {


                String dataline = new String();

                // Joins each pair as name;link; with a trailing separator, so {"A","u"} gives
                // "A;u;". Integer halving ignores an odd trailing element.
                for (int pair = 0; pair < namesAndLinks.length / 2; pair++) {
                    dataline = dataline + namesAndLinks[pair * 2];
                    dataline = dataline + ";";
                    dataline = dataline + namesAndLinks[pair * 2 + 1];

                    dataline = dataline + ";";
                }

                int lens = dataline.length();

                byte[] payload = new byte[2048];
                // If compress throws, compressed keeps this array of the original length.
                byte[] compressed = new byte[dataline.getBytes().length];
                try {
                    compressed = CompressionUtil.compress(dataline.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // The frames carry the decompressed bytes, so on a good round trip the payload
                    // equals dataline's bytes; if decompress throws, payload keeps its 2048-byte
                    // initial array.
                    payload = CompressionUtil.decompress(compressed);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int payloadLen = payload.length;
                PSI_Debug.out("total_piece piece " + new String(payload, StandardCharsets.UTF_8));

                // No pieces to send when there is no data: the spinner is closed and nothing is sent.
                if (payload.length == 0) {
                    Dialog_dismiss();
                    return;
                }
                // Ceiling of payloadLen / 52, one frame per piece: 120 bytes gives 3 pieces of 52, 52
                // and 16 bytes.
                final int total_piece = payloadLen % 52 != 0 ? payload.length / 52 + 1 : payload.length / 52;
                PSI_Debug.out("total_piece piece " + total_piece);

                int index = 0;
                // BleWrite's failure callback clears check_write, and a failure seen before the
                // next iteration stops the loop. All packets of the frame in progress are still
                // handed to BleWrite.
                for (int i = 0; i < total_piece && check_write; i++) {
                    // Frame: "[S]" 0x30 0x07, length, piece count, piece number, up to 52 payload bytes, "[E]"
                    byte[] buffer = new byte[64];

                    buffer[0] = 91;
                    buffer[1] = 83;
                    buffer[2] = 93;
                    buffer[3] = 48;
                    buffer[4] = 7;
                    int len = 0;
                    // len counts the data bytes plus two for the piece-count and piece-number
                    // bytes. A full piece gives 54; the 16-byte tail in the 120-byte example gives
                    // 18.
                    if (payloadLen % 52 != 0 && (i == total_piece - 1)) {
                        len = payloadLen % 52 + 2;
                    } else {
                        len = 52 + 2;
                    }
                    // Length goes out big-endian in buffer[5..6]; buffer[7] and buffer[8] are single
                    // bytes, so piece counts above 255 wrap.
                    buffer[5] = (byte) ((len & 0xff00) >> 8);
                    buffer[6] = (byte) (len & 0xff);
                    // Piece numbers in buffer[8] start at 1, so the last piece's number equals the
                    // count in buffer[7].
                    buffer[7] = (byte) total_piece;

                    buffer[8] = (byte) ((i + 1));

                    if (i == total_piece - 1 && (payloadLen % 52 != 0)) {
                        System.arraycopy(payload, i * 52, buffer, 9, payloadLen % 52);
                    } else {
                        System.arraycopy(payload, i * 52, buffer, 9, 52);
                    }
                    // The end marker starts at len + 7, right after the data, because data begins
                    // at 9 and len already includes two header bytes: 9 + 52 = 61 = 54 + 7.
                    buffer[len + 7] = 91;
                    buffer[len + 7 + 1] = 69;
                    buffer[len + 7 + 1 + 1] = 93;

                    // A frame is len + 10 bytes; a full piece gives 64, exactly the size of buffer.
                    int length = len + 7 + 1 + 1 + 1;
                    byte[] frame = new byte[length];
                    System.arraycopy(buffer, 0, frame, 0, length);

                    // Blocks this worker until every packet of the frame has been passed to
                    // BleWrite, so frames go out in piece order.
                    sendCmdToStb(frame);
                    index += len;
                }

                // The spinner is closed both when the loop finishes and when a failed write stops
                // it early.
                Dialog_dismiss();
                // The completion dialog must be built on the UI thread because this runs on a
                // worker thread. After a failed write the user is asked to wait for the box instead.
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      if (check_write) {
                                          showDialogOne(MainActicityAddSyncData.this, "Send data conplete", "Back to playlist download",3 );
                                      } else {
                                          Toast.makeText(MainActicityAddSyncData.this, "Please wait for the Bluetooth signal.", Toast.LENGTH_LONG).show();
                                      }
                                  }
                              }
                );

            }
        }.start();

    }


    // Splits a command into a 20-byte first packet followed by 19-byte packets prefixed with 0x5D
    private void sendCmdToStb(byte[] data) {
        PSI_Debug.out("total_piece 20");
        // A frame of 20 bytes or fewer goes out as a single write, without padding or prefix.
        if (data.length > AndroidCmdstartLen) {
            // Example: a 64-byte frame leaves 44 bytes after the first 20, giving two 19-byte
            // pieces and lastPieceLen = 6, so four packets in all.
            int lastPieceLen = (data.length - AndroidCmdstartLen) % AndroidCmdPieceLen;
            int total_piece = (data.length - AndroidCmdstartLen) / AndroidCmdPieceLen;
            if (lastPieceLen != 0) {
                total_piece++;
            }
            // Adds the first 20-byte packet to the count of continuation packets.
            total_piece = total_piece + 1;
            for (int i = 0; i < total_piece; i++) {
                byte[] packet = new byte[AndroidCmdstartLen];
                if (i == 0) {
                    System.arraycopy(data, 0, packet, 0, AndroidCmdstartLen);
                } else {
                    // Continuation i reads from offset 20 + 19 × (i − 1), so packets 1, 2 and 3
                    // start at 20, 39 and 58. The last one copies lastPieceLen bytes, or a full 19
                    // when the remainder divides evenly, and the rest of its 20 bytes stay zero.
                    if (total_piece - 1 == i) {
                        packet[0] = 0x5D;
                        System.arraycopy(data, (i - 1) * AndroidCmdPieceLen + AndroidCmdstartLen, packet, 1, lastPieceLen != 0 ? lastPieceLen : AndroidCmdPieceLen);
                    } else {
                        packet[0] = 0x5D;
                        System.arraycopy(data, (i - 1) * AndroidCmdPieceLen + AndroidCmdstartLen, packet, 1, AndroidCmdPieceLen);
                    }

                }
                try {
                    // Waits 200 ms before every packet, the first included, so a 64-byte frame
                    // takes at least 800 ms to hand over.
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
     * Writes one packet to the logged-in device's characteristic. Success bumps count_withe for
     * logging; failure clears check_write, which ends the frame loop in sendUrlToStb2 and swaps
     * the completion dialog for a toast.
     */
    private void BleWrite(byte[] packet) {
        BleManager.getInstance().write(Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                packet,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        count_withe++;

                        PSI_Debug.out(" justWrite String " + new String(justWrite, StandardCharsets.UTF_8));

                        PSI_Debug.out(count_withe + " justWrite " + (HexUtil.formatHexString(justWrite, true)));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        check_write = false;
                    }
                });
    }

    /**
     * Shows a dialog that can't be cancelled by touching outside it, where position picks the
     * confirm action: 0 starts a send through SetDataSycn, 1 clears the selection through
     * delete_all_data, and any other value only closes the dialog. Cancel always just dismisses.
     */
    public void showDialogS(final Context activity, String title, String message, String cancelText, String okText, int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialogsycn);
        TextView titleText = (TextView) dialog.findViewById(R.id.title);
        titleText.setText(title);
        TextView messageText = (TextView) dialog.findViewById(R.id.massmess);
        messageText.setText(message);

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setText(okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 0) {

                    SetDataSycn();

                } else {
                    if (position == 1) {
                        delete_all_data();
                    }
                }
                // The dialog is dismissed after the action starts; for position 0 the send keeps
                // running on its worker thread.
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Turns the current selection into an alternating name and link array, then starts the send.
     * With items 1 and 4 selected, selectedIndexes is {1,1,4,4} and namesAndLinks becomes {name1,
     * link1, name4, link4}, because each odd slot reads selectedIndexes[i-1], which holds the same
     * index as slot i.
     */
    private void SetDataSycn() {
        // Sized from count_total, so this relies on the selection being unchanged since
        // displayListView last counted it.
        int[] selectedIndexes = new int[count_total * 2];
        int index = 0;
        for (int i = 0; i < item_list.size(); i++) {
            if (item_list.get(i).isSelected()){
                // Each selected index is stored twice so even slots of namesAndLinks take its name and odd
                // slots its link.
                selectedIndexes[index++] = i;
                selectedIndexes[index++] = i;
            }
        }
        int total = ( count_total *2) ;

        String[] namesAndLinks= new String[total];
        for (int i = 0; i < total; i++) {
            if (i % 2 != 0) {
                namesAndLinks[i] = item_list.get(selectedIndexes[i-1]).getItemLink();
                PSI_Debug.out("getItemLink "+item_list.get(selectedIndexes[i-1]).getItemLink());
            } else{
                PSI_Debug.out("getItemName "+item_list.get(selectedIndexes[i]).getItemName());
                namesAndLinks[i] = item_list.get(selectedIndexes[i]).getItemName();
            }
        }
        // The spinner is shown before the worker starts, and sendUrlToStb2 closes it on each of
        // its exit paths.
        Dialog_show();
        sendUrlToStb2(namesAndLinks);


    }

    /**
     * Shows a one-button notice that can't be cancelled by touching outside it. potition 3
     * finishes the activity before dismissing, which the completion message uses to go back to the
     * playlist; 0 and any other value only dismiss it.
     */
    public void showDialogOne(final Context activity, String title,String okText, int potition) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialogsycnone);
        TextView titleText = (TextView) dialog.findViewById(R.id.title);
        titleText.setText(title);

        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setText(okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (potition == 0) {

                } else {
                    if(potition == 3){
                        finish();
                    }
                }
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Clears each item's selection flag in place rather than removing items, then redraws the list
     * and recounts so the label reads 0/30.
     */
    private void delete_all_data() {


        for (M_ModelSync item : item_list) {
            item.setSelected(false);
        }
        mAdapter.notifyDataSetChanged();
        displayListView();
    }


    /**
     * On each SYCN broadcast it recounts the selection through displayListView. The POSITION extra
     * is parsed as an integer first, so a missing or non-numeric extra throws
     * NumberFormatException before the recount; only the text is logged.
     */
    private class MyMainReceiverSycn extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("SYCN")) {
                String positionText = intent.getStringExtra("POSITION");
                int position = Integer.valueOf(positionText);
                PSI_Debug.out("POSITION " + positionText);
                displayListView();

            }

        }
    }
}
