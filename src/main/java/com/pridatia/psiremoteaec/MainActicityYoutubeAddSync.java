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

public class MainActicityYoutubeAddSync extends HeaderActivity implements DialogClickInterface {

    private ModelAdapter mAdapter;
    private RecyclerView rv;
    private HeaderView headerView;
    private LinearLayout layoutNodata;
    private TextView playlist, delete_all;
    private Button delte_link;
    private static boolean isSwitch = false;
    private MyMainReceiverSycn myMainReceiverAddLinkDownload;

    private final int AndroidCmdPieceLen = 19;
    private final int AndroidCmdstartLen = AndroidCmdPieceLen + 1;
    private int poti = 0;
    private ArrayList<M_ModelSync> item_list = new ArrayList<>();
    private int count_total = 0;
    int count_withe = 0;
    // Cleared by a failed write: the send stops and the completion dialog is not shown.
    private boolean check_write = true;


    @Override
    protected void onDestroy() {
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
        for (int i = 0; i < Confix.databaseaddlinkDataSycn.size(); i++) {
            String names = "";
            // Names longer than 25 characters are cut to their first 26 characters.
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
        // This button clears selection flags only; it removes no items. It asks for confirmation
        // only when at least one item is selected.
        delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


    private void displayListView() {

        layoutNodata.setVisibility(View.VISIBLE);
        if (Confix.databaseaddlinkDataSycn.size() > 0) {
            layoutNodata.setVisibility(View.GONE);
            delete_all.setVisibility(View.VISIBLE);
            count_total = 0;
            // The count is taken from the selection flags each time, so it must be refreshed after
            // any selection change before a send.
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

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so it is null-checked
        // first.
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
        // A new receiver is registered on every start and unregistered in onStop, so the two calls
        // stay paired across restarts.
        myMainReceiverAddLinkDownload = new MyMainReceiverSycn();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SYCN");
        registerReceiver(myMainReceiverAddLinkDownload, intentFilter);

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
                                // Notifications are matched by their exact spaced hex text. Two
                                // specific frames close the waiting dialog, one frame takes no
                                // action, and any other frame is only logged.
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
        if (pDialogIntefier == 0) {
            pDialog.dismiss();
        }
    }


    public static String toHexString(String param) {
        // Signum 1 makes the bytes read as an unsigned number. Because %x drops leading zeros,
        // "AB" gives "4142", but a first byte below 0x10 loses its leading zero digit.
        BigInteger bi = new BigInteger(1, param.getBytes());
        return String.format("%x", bi);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // A window token is needed to hide the keyboard, so nothing happens when no view has
        // focus.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void onStop() {
        super.onStop();
        unregisterReceiver(myMainReceiverAddLinkDownload);
    }

    public void displayalert() {
        showDialogS(MainActicityYoutubeAddSync.this, " ", "Do you want to send the selected item into the STB?", "Cancel", "Confirm", 0);

    }


    private void sendUrlToStb2(final String data[]) {
        Thread ts;
        ts = new Thread() {
            public void run() {
                String dataline = new String();
                // The array is read as name/link pairs and joined as "name;link;" per item. ["A",
                // "u1"] becomes "A;u1;". An odd trailing element is dropped.
                for (int i = 0; i < (data.length / 2); i++) {
                    dataline = dataline + data[2 * i];
                    dataline = dataline + ';';
                    dataline = dataline + data[2 * i + 1];
                    dataline = dataline + ';';
                }
                int len = dataline.length();
                byte dataCompress[] = new byte[2048];
                byte dataByte[] = new byte[dataline.getBytes().length];
                try {
                    dataByte = CompressionUtil.compress(dataline.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    dataCompress = CompressionUtil.decompress(dataByte);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out("total_piece piece " + new String(dataCompress, StandardCharsets.UTF_8));
                // An empty result closes the spinner and returns before any packet is written.
                if (dataCompress.length == 0) {
                    Dialog_dismiss();
                    return;
                }
                // Packet: "[S]0" 0x09, length (2 bytes), piece count, piece index, up to 52 bytes payload, "[E]"
                int total_lenDAta = dataCompress.length;
                // The data is cut into 52-byte payloads, and the remainder becomes a shorter last
                // piece. 120 bytes gives 120 / 52 = 2, remainder 16, so 3 pieces of 52, 52 and 16.
                int Numpiece = total_lenDAta % 52;
                int total_piece = total_lenDAta / 52;
                if (Numpiece != 0) {
                    total_piece = total_piece + 1;
                }
                PSI_Debug.out("total_piece piece " + total_piece);
                int poitnData = 0;
                int LenPiece = 0;
                for (int i = 0; i < total_piece && check_write; i++) {
                    // A full piece uses exactly 64 bytes: 9 header bytes, 52 payload bytes and the
                    // 3-byte "[E]" trailer.
                    byte[] data_w = new byte[64];
                    data_w[0] = '[';
                    data_w[1] = 'S';
                    data_w[2] = ']';
                    data_w[3] = '0';
                    data_w[4] = (byte) 9;
                    if (Numpiece == 0) {
                        LenPiece = 52;
                    } else {
                        if (i == (total_piece - 1)) {
                            LenPiece = Numpiece;
                        } else {
                            LenPiece = 52;
                        }
                    }
                    // The two-byte length is big-endian and counts the payload plus 2. A full
                    // piece stores 54 (0x00 0x36), and a 16-byte piece stores 18 (0x00 0x12).
                    data_w[5] = (byte) ((((LenPiece + 2) & 0xff00) >> 8));
                    data_w[6] = (byte) ((((LenPiece + 2) & 0x00ff)));
                    // The piece count and the 1-based index take one byte each, so the payload
                    // must fit in 255 pieces (13,260 bytes).
                    data_w[7] = (byte) (total_piece);
                    data_w[8] = (byte) (i + 1);
                    System.arraycopy(dataCompress, poitnData, data_w, 9, LenPiece);
                    poitnData = poitnData + LenPiece;
                    int data_len = LenPiece + 9;
                    data_w[data_len] = ('[');
                    data_len++;
                    data_w[data_len] = ('E');
                    data_len++;
                    data_w[data_len] = (']');
                    data_len++;
                    // Only the used bytes are passed on, so a 16-byte last piece becomes a 28-byte
                    // packet.
                    byte[] data_w_1 = new byte[data_len];
                    System.arraycopy(data_w, 0, data_w_1, 0, data_len);
                    sendCmdToStb(data_w_1);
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
        if (data.length > AndroidCmdstartLen) {
            int TotalLen = (data.length - AndroidCmdstartLen);
            int Numpiece = TotalLen % AndroidCmdPieceLen;
            int total_piece = TotalLen / AndroidCmdPieceLen;
            if (Numpiece != 0) {
                total_piece = total_piece + 1;
            }
            // The extra piece is the leading 20-byte chunk. A 64-byte packet leaves 44 bytes: 44 /
            // 19 = 2, remainder 6, so 3 + 1 = 4 writes carrying 20, 19, 19 and 6 data bytes.
            total_piece = total_piece + 1;
            for (int i = 0; i < total_piece; i++) {
                // Every write buffer is 20 bytes, so a short last chunk is padded with zeros after
                // its ']' and remaining data.
                byte data_w[] = new byte[AndroidCmdstartLen];
                if (i == 0) {
                    System.arraycopy(data, 0, data_w, 0, AndroidCmdstartLen);
                } else {
                    if ((total_piece - 1) == i) {
                        data_w[0] = ']';
                        // The source offset skips the first 20 bytes, then 19 per earlier
                        // follow-up chunk. The chunk with i = 2 starts at index 39.
                        System.arraycopy(data, (((i - 1) * AndroidCmdPieceLen) + AndroidCmdstartLen), data_w, 1, Numpiece == 0 ? AndroidCmdPieceLen : Numpiece);
                    } else {
                        data_w[0] = ']';
                        System.arraycopy(data, (((i - 1) * AndroidCmdPieceLen) + AndroidCmdstartLen), data_w, 1, AndroidCmdPieceLen);
                    }
                }
                try {
                    // This pauses 200 ms before each split write, so a four-chunk packet takes at
                    // least 800 ms. It runs on the sender thread, not the UI thread. An interrupt
                    // is only logged, and the write still happens.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleWrite(data_w);
            }
        } else {
            // Packets of 20 bytes or fewer go out as a single unsplit write.
            BleWrite(data);
        }

    }

    private void BleWrite(byte[] data_w) {
        BleManager.getInstance().write(Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                data_w,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        // This runs once per successful write callback and counts writes in the
                        // current batch.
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


    private class MyMainReceiverSycn extends BroadcastReceiver {
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals("SYCN")) {
                String data = intent.getStringExtra("POSITION");
                // A missing or non-numeric POSITION extra throws NumberFormatException.
                int position = Integer.valueOf(data);
                PSI_Debug.out("POSITION " + data);
                // The broadcast only triggers a recount of the selected items and a refresh of the
                // header text.
                displayListView();
            }

        }
    }

    public void showDialogS(final Context activity, String title, String massmessS, String can, String mass_ok, int position) {
        final Dialog dialog = new Dialog(activity);
        // The feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialogsycn);

        TextView text = (TextView) dialog.findViewById(R.id.title);
        text.setText(title);

        TextView text1 = (TextView) dialog.findViewById(R.id.massmess);
        text1.setText(massmessS);

        Button btn_cancel = (Button) dialog.findViewById(R.id.cancel);
        btn_cancel.setText(can);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
        btn_ok.setText(mass_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 sends the selected items to the STB, and code 1 clears all selections.
                // The dialog closes in either case.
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

    private void SetDataSycn() {
        // The arrays are sized from count_total, which displayListView sets. This relies on
        // count_total matching the number of items currently selected.
        int item_Name[] = new int[count_total * 2];
        int poit = 0;
        for (int i = 0; i < item_list.size(); i++) {
            if (item_list.get(i).isSelected() == true) {
                // Each selected index is stored twice, so an even slot j finds the name at
                // item_Name[j] and the following odd slot finds the link at item_Name[j - 1]. Both
                // refer to the same item.
                item_Name[poit] = i;
                poit = poit + 1;
                item_Name[poit] = i;
                poit = poit + 1;
            }
        }
        String da_sysc[] = new String[count_total * 2];
        for (int j = 0; j < (count_total * 2); j++) {
            if ((j % 2) != 0) {
                da_sysc[j] = item_list.get(item_Name[j - 1]).getItemLink();
            } else {
                da_sysc[j] = item_list.get(item_Name[j]).getItemName();
            }
        }
        // Nothing is sent and no dialog appears while Bluetooth is off.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Dialog_show();
            sendUrlToStb2(da_sysc);
        }
    }

    public void showDialogOne(final Context activity, String title, String mass_ok, int potition) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialogsycnone);

        TextView text = (TextView) dialog.findViewById(R.id.title);
        text.setText(title);

        Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
        btn_ok.setText(mass_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 finishes the activity, and code 0 only closes the dialog.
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

    private void delete_all_data() {
        for (M_ModelSync items : item_list) {
            items.setSelected(false);
        }
        mAdapter.notifyDataSetChanged();
        displayListView();
    }


}
