/*
 * Keeps a local history of stream links and pushes a chosen link to a Bluetooth LE device as a
 * framed command. A link typed into the field is checked, stored if new, sent, and reported to a
 * web API. A link picked from the list arrives as an ADDLINKDATA broadcast carrying its row index,
 * and it is sent without being stored again. sendUrlToStb builds the frame on a worker thread,
 * sendCmdToStb cuts it into 20-byte writes, and dismissDialogAll then redraws the list on the UI
 * thread, choosing how by the shared check_play flag. onStart registers both receivers and
 * subscribes to notifications from the same characteristic the writes go to, and onStop
 * unregisters them, so those two calls must stay paired.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.DialogReMoteMenu;
import DialogCreate.DialogReMoteMenuNumber;

import Services.GlobalVar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.blesample.adapter.AdapterAddlink;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.pridatia.PSIRemote.API.RequestHandler;
import com.pridatia.PSIRemote.API.RequestListener;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderViewDonwload;
import com.pridatia.database.DataLinkCustom;
import com.pridatia.database.DatabaseProfileUser;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements DialogClickInterface so dialogs shown elsewhere can call back into
 * onClickPositiveButton with an identifier.
 */
public class MainActicityAddLinkCustom extends HeaderActivity implements DialogClickInterface {
    private MyMainReceiver myMainReceiver;
    private MyMainReceiverADDLINKDATA myMainReceiverADDLINKDATA;
    private RecyclerView rv;
    private DatabaseProfileUser profileUser;
    private HeaderViewDonwload headerView;
    private EditText name_vedio_1;
    private DataLinkCustom databaseaddlink;
    private AdapterAddlink Addlink;
    /**
     * One flag per stored link, in the order SelectAllData returns rows. displayListView rebuilds
     * it with every flag false, and the ADDLINKDATA receiver sets true on the row it sent. It
     * stays null until onStart first runs displayListView.
     */
    private ArrayList<Boolean> dataList;
    private LinearLayout layoutNodata;
    private MovableFloatingActionButton floatingActionButton;
    /**
     * Lets the not-connected toast in BleWrite appear only once; onStart sets it back to true, so
     * the toast can show again after a restart.
     */
    private boolean check_connext = true;

    private Button delete_all;
    private TextView playlist;
    private byte[] value_write1 = null;
    /**
     * poti is the index of the row currently flagged true in dataList; that flag is cleared before
     * another row is flagged.
     */
    private int potition2 = 0, poti = 0;
    /**
     * Set true by the add button and false by a list pick. After sending, dismissDialogAll reads
     * it to choose between a full reload with a confirmation dialog and a plain adapter refresh.
     */
    private boolean check_play = false;
    private DialogReMoteMenu reMoteMenu = null;
    private DialogReMoteMenuNumber reMoteMenunumber = null;
    /**
     * A frame longer than AndroidCmdstartLen goes out as a first packet of 20 frame bytes. Each
     * later packet is one ']' byte plus up to 19 frame bytes, so every split packet is 20 bytes
     * long.
     */
    private final int AndroidCmdPieceLen = 19;
    private final int AndroidCmdstartLen = 20;

    @Override
    protected void onDestroy() {
        // Closes the dialog opened by Dialog_show in case a send or delete is still showing it
        // when the activity is torn down.
        Dialog_dismiss();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_addlink);
        headerView = (HeaderViewDonwload) findViewById(R.id.headerView);
        headerView.setTextTitle("Stream’s link");
        databaseaddlink = new DataLinkCustom(this);
        rv = (RecyclerView) findViewById(R.id.addlinklist);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The list content reaches the adapter later, when Refresh calls addAll after onStart has
        // built dataList.
        Addlink = new AdapterAddlink(MainActicityAddLinkCustom.this, dataList, databaseaddlink);
        rv.setAdapter(Addlink);
        profileUser = new DatabaseProfileUser(this);
        layoutNodata = (LinearLayout) findViewById(R.id.layoutNodata);
        name_vedio_1 = (EditText) findViewById(R.id.name_vedio_1);
        playlist = (TextView) findViewById(R.id.playlist);
        delete_all = (Button) findViewById(R.id.delete_all);


        delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayalert();
            }
        });

        ((Button) findViewById(R.id.addlink)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A link is accepted only when it is longer than 10 characters and contains "http"
                // somewhere. Otherwise only the error dialog appears, and nothing is stored or
                // sent.
                if (name_vedio_1.getText().toString().length() > 10 && name_vedio_1.getText().toString().contains("http")) {
                    try {
                        // A null from SelectLink means the link is not stored yet. The insert also
                        // needs fewer than 201 stored rows, and a full table skips it without
                        // notice. Any database exception is swallowed, and in every case the link
                        // is still sent and logged below.
                        if (databaseaddlink.SelectLink(name_vedio_1.getText().toString()) == null) {
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                            Date date = new Date();
                            if (databaseaddlink.SelectAllData().size() < 201) {
                                databaseaddlink.InsertData(null,
                                        name_vedio_1.getText().toString(),
                                        formatter.format(date),
                                        "Untitle",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "");
                            }

                        } else {
                            DialogData("This link already exists.");
                        }
                    } catch (Exception e) {

                    }
                    // check_play true makes dismissDialogAll reload the whole list and show the
                    // sent dialog after the packets are written.
                    check_play = true;
                    sendUrlToStb("", name_vedio_1.getText().toString(), true);
                    SetLogLink(name_vedio_1.getText().toString());
                    // The field is cleared at once, while the send is still running on its worker
                    // thread; sendUrlToStb already holds the text as its own String.
                    name_vedio_1.setText("");

                } else {
                    DialogData("You can not download link.");
                }

            }
        });


        floatingActionButton = (MovableFloatingActionButton) findViewById(R.id.floatingAction);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself and broadcasts POSITION=OPEN. MyMainReceiver in this
                // same activity receives it and opens the remote menu; any other POSITION value
                // brings the button back.
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION", "OPEN");
                getApplicationContext().sendBroadcast(intent);
                Log.d("Test", "MovableFloatingActionButton");
            }
        });
    }

    /**
     * Rebuilds dataList from the database, then pushes it to the adapter. Both steps go through
     * runOnUiThread: called from the UI thread they run at once and in order, and from another
     * thread they are queued in order. Either way, Refresh sees the new list.
     */
    private void SetVedio1() {
        MainActicityAddLinkCustom.this.runOnUiThread(new Runnable() {
            public void run() {
                displayListView();
            }
        });
        Refresh();
    }

    /**
     * Hands the adapter the current dataList and database, then redraws. Unlike SetVedio1, it
     * keeps the existing row flags.
     */
    private void Refresh() {
        MainActicityAddLinkCustom.this.runOnUiThread(new Runnable() {
            public void run() {
                Addlink.addAll(dataList, databaseaddlink);
                Addlink.notifyDataSetChanged();
                rv.refreshDrawableState();


            }
        });
    }

    /**
     * Sets the empty-state view, the delete button and the header from the row count, and fills
     * dataList with one false per row. With 3 stored links the header reads "History (quantity
     * 3/200)" and dataList holds three false flags.
     */
    private void displayListView() {

        dataList = new ArrayList<>();

        layoutNodata.setVisibility(View.VISIBLE);
        if (databaseaddlink.SelectAllData().size() > 0) {
            layoutNodata.setVisibility(View.GONE);
            delete_all.setVisibility(View.VISIBLE);
            playlist.setText("History (quantity " + databaseaddlink.SelectAllData().size() + "/200)");
        } else {
            delete_all.setVisibility(View.GONE);
            playlist.setText("History ");
        }
        for (int i = 0; i < databaseaddlink.SelectAllData().size(); i++) {
            dataList.add(i, false);
        }
    }


    /**
     * True only when an active network exists and reports connected or connecting; with no active
     * network the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    @Override
    public void onBackPressed() {
        // Hides the keyboard before closing; finish is called in place of the default back
        // handling.
        hideSoftKeyboard(MainActicityAddLinkCustom.this);
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
        // Pairs with onStart: each start registers new receivers and each stop unregisters them.
        // The number menu is not closed here.
        Dialog_dismissMoteMenu();
        unregisterReceiver(myMainReceiver);
        unregisterReceiver(myMainReceiverADDLINKDATA);
    }

    protected void onStart() {
        super.onStart();

        // New receivers are created on every start, so ones already unregistered in onStop are not
        // registered again.
        myMainReceiver = new MyMainReceiver();
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, broadcastFilter);

        myMainReceiverADDLINKDATA = new MyMainReceiverADDLINKDATA();
        IntentFilter ADDLINKDATA = new IntentFilter();
        ADDLINKDATA.addAction("ADDLINKDATA");
        registerReceiver(myMainReceiverADDLINKDATA, ADDLINKDATA);

        // Reloads the list each time the activity becomes visible, which also resets every row
        // flag to false.
        SetVedio1();
        // Subscribes to notifications from the same service and characteristic that BleWrite
        // writes to, so device replies arrive in onCharacteristicChanged. Each callback moves to
        // the UI thread before logging or touching views.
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
                    public void onCharacteristicChanged(byte[] data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                PSI_Debug.out(HexUtil.formatHexString(data, true));
                                // Each reply is matched whole by its spaced hex text. The first
                                // two known frames differ only in their seventh byte; each one
                                // closes the progress dialog and shows its own toast. The third
                                // known frame does nothing, and any other frame is logged again.
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    Dialog_dismiss();
                                    Toast.makeText(MainActicityAddLinkCustom.this.getApplicationContext(), "เชื่อมต่อ Youtube เรียบร้อย", Toast.LENGTH_LONG).show();
                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    Dialog_dismiss();
                                    Toast.makeText(MainActicityAddLinkCustom.this.getApplicationContext(), "เชื่อมต่อ  Youtube ไม่ได้", Toast.LENGTH_LONG).show();
                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")) {


                                } else {
                                    PSI_Debug.out(HexUtil.formatHexString(data, true));
                                }

                                PSI_Debug.out(HexUtil.formatHexString(data, true) + "");
                            }
                        });
                    }
                });
        // Re-arms the one-time not-connected toast for this start.
        check_connext = true;

    }


    @Override
    public void onClickPositiveButton(DialogInterface pDialog, int pDialogIntefier) {
        // Only identifier 0 dismisses the dialog; other identifiers are ignored.
        switch (pDialogIntefier) {
            case 0:
                pDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickNegativeButton(DialogInterface pDialog, int pDialogIntefier) {

    }

    /**
     * On a Type_Brod broadcast, POSITION "OPEN" creates fresh menu dialogs and shows the main one.
     * Any other value, null included, hides whichever menus exist and shows the floating button
     * again.
     */
    private class MyMainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals(Confix.Type_Brod)) {
                String position = intent.getStringExtra("POSITION");
                if ("OPEN".equals(position)){
                    // Both dialogs are replaced on every OPEN, so later hide calls reach only the
                    // latest pair.
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainActicityAddLinkCustom.this);
                }else{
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

    private class MyMainReceiverADDLINKDATA extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("ADDLINKDATA")) {
                // POSITION carries a row index as text; for example " 2 " parses to 2 after trim.
                // Missing or non-numeric values, and indexes outside either the stored rows or
                // dataList, are dropped with no feedback.
                String position = intent.getStringExtra("POSITION");
                PSI_Debug.out("POSITION" + position);
                if (position == null) {
                    return;
                }
                int index;
                try {
                    index = Integer.parseInt(position.trim());
                } catch (NumberFormatException e) {
                    return;
                }
                if (index < 0 || index >= databaseaddlink.SelectAllData().size()
                        || dataList == null || index >= dataList.size()) {
                    return;
                }
                // The link is column col1 of that row. A link of 10 characters or fewer gets a
                // "Check link" dialog and is not sent.
                Object link = databaseaddlink.SelectAllData().get(index).get("col1");
                if (link != null && link.toString().length() > 10) {
                    // check_play false makes dismissDialogAll refresh without reloading, so the
                    // flag set below stays visible.
                    check_play = false;
                    // Checks that the old poti is still a valid index, since the list can shrink
                    // after it is set, for example by delete-all.
                    if (poti >= 0 && poti < dataList.size()) {
                        dataList.set(poti, false);
                    }
                    poti = index;
                    dataList.set(index, true);
                    sendUrlToStb("", link.toString(), true);
                } else {
                    DialogData("Check link");
                }


            }
        }
    }

    /**
     * Reports a sent link to the web API only when GlobalVar.isOnline finds a network; offline
     * sends are neither logged nor queued. The member id is col1 of the first profile row, and any
     * failure reading it, such as an empty profile table, leaves it as an empty string.
     */
    private void SetLogLink(String link) {
        String member_id = "";
        if (GlobalVar.isOnline(this)) {
            try {
                member_id = profileUser.SelectAllData().get(0).get("col1").toString();
            } catch (Exception e) {
                PSI_Debug.out("Exception onStartConnect ");
            }
            // The endpoint joins the base API string, Confix.lng, Confix.api and the history-log
            // function name with no separator.
            String serverUrl = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_SetHistoryLinkLogs);
            HashMap<String, Object> formData = new HashMap<>();
            formData.put("members_id", member_id);
            formData.put("login_type", "member");
            formData.put("links", link);
            formData.put("appname", "S3ACE");
            RequestHandler.getInstance().postRequest_remort(this, serverUrl, formData,
                    getString(R.string.function_SetHistoryLinkLogs), new RequestListener() {
                        @Override
                        public void onSuccess(HashMap<String, Object> resultData) {
                            // The response goes only to DataFinish; nothing else in this activity
                            // waits on it.
                            DataFinish(resultData);
                        }
                    });
        }
    }


    /**
     * When Status is true, logs the Data field as a code; a false status does nothing.
     */
    public void DataFinish(HashMap<String, Object> resultData) {
        Boolean Status = (Boolean) resultData.get("Status");
        String Data = (String) resultData.get("Data");
        String Name = (String) resultData.get("Name");
        if (Status) {
            PSI_Debug.out("Code " + Data);
        }

    }


    /**
     * Reads the string's bytes in the platform charset as one positive number and prints it in
     * lowercase hex, so "AB" gives 4142. Leading zero digits are dropped: a first byte of 0x0a
     * prints as "a", not "0a".
     */
    public static String toHexString(String txt) {
        return String.format("%x", new BigInteger(/* signum= */1, txt.getBytes()));
    }

    /**
     * Called from the worker thread once sendCmdToStb has handed every packet to BleWrite; it
     * switches to the UI thread. The add path reloads the list so the new link appears, closes the
     * progress dialog and confirms. The list-pick path only refreshes the adapter, so the flagged
     * row keeps its state.
     */
    private void dismissDialogAll() {
        MainActicityAddLinkCustom.this.runOnUiThread(new Runnable() {
            public void run() {
                if (check_play) {
                    SetVedio1();
                    Dialog_dismiss();


                    DialogData("The link was sent successfully");

                } else {
                    Refresh();
                    Dialog_dismiss();
                }
            }
        });
    }


    /**
     * Does nothing unless the input method is active and some view has focus, because the focused
     * view supplies the window token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Shows a message with a single OK button. getButton is called after show because the dialog's
     * buttons exist only once it is shown; BUTTON1 is the positive button, whose text is set to
     * white.
     */
    private void DialogData(String ms) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActicityAddLinkCustom.this);
        builder.setMessage(ms);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        Button positiveButton = alert.getButton(DialogInterface.BUTTON1);
        positiveButton.setTextColor(Color.WHITE);
    }

    /**
     * Asks for confirmation before deleting; only OK runs DeleteDataAll.
     */
    public void displayalert() {
        new AlertDialog.Builder(MainActicityAddLinkCustom.this)
                .setTitle("Delete")
                .setMessage("Clear all playlist")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DeleteDataAll();
                        dialog.cancel();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Removes every stored link and rebuilds the list on the calling thread; the progress dialog
     * is opened and closed within this one call.
     */
    private void DeleteDataAll() {
        Dialog_show();
        databaseaddlink.removeAll();
        SetVedio1();
        Dialog_dismiss();
    }


    /**
     * Hides only the main menu dialog; the number menu closes only on a non-OPEN Type_Brod
     * broadcast.
     */
    public void Dialog_dismissMoteMenu() {
        if (reMoteMenu != null) {
            reMoteMenu.disbleshowDialog();
        }
    }

    protected void onResume() {
        super.onResume();
        // The floating menu button is shown on every resume unless Confix.Mac holds "-".
        if (Confix.Mac.equals("-")){
            floatingActionButton.setVisibility(View.GONE);
        }else{
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }
     /*--------------------------------------------------------------------------
     | Send data
     |---------------------------------------------------------------------------
     */
    private void sendUrlToStb(String serverName, String serverUrl, boolean exit_after_load) {
        // The progress dialog is shown first, on the caller's thread. Building and writing then
        // run on a new thread, so the 200 ms pauses in sendCmdToStb do not block the UI.
        Dialog_show();
        new Thread() {


            public void run() {
                // A non-empty serverName first sends a name frame: [S], 48, 4, two length bytes,
                // 1, 1, an exit flag (2 when exit_after_load is true, else 1), the name, then [E].
                // Its length counts bytes 7 to 9 plus the name, so a 5-character name gives 8 and
                // an 18-byte frame.
                if (serverName.length() != 0) {
                    int sLen = 1 + 2 + serverName.length();
                    // Name is a 1025-byte scratch buffer; only the first name length plus 13 bytes
                    // are copied into the frame that is sent.
                    byte[] Name = new byte[1025];
                    Name[0] = '[';
                    Name[1] = 'S';
                    Name[2] = ']';
                    Name[3] = 48;
                    Name[4] = 4;
                    Name[5] = (byte)((0xff00 & sLen) >> 8);//高字节
                    Name[6] = (byte)(0x00ff & sLen);//低字节
                    Name[7] = (byte)(0x00 + 1);
                    Name[8] = 1;

                    Name[9] = (byte)(exit_after_load ? 2 : 1);
                    System.arraycopy(serverName.getBytes(), 0, Name, 10, serverName.length());
                    Name[10 + serverName.length()] = (byte) '[';
                    Name[11 + serverName.length()] = (byte) 'E';
                    Name[12 + serverName.length()] = (byte) ']';


                    byte[] name = new byte[serverName.length() + 13];
                    System.arraycopy(Name, 0, name, 0, name.length);
                    sendCmdToStb(name);
                }

                // The length field counts bytes 7 and 8 plus the URL's bytes, without the header or
                // the [E] trailer. A 20-character ASCII URL gives 22, stored high byte first as
                // 0x00, 0x16, and builds a 32-byte frame that goes out as two packets.
                byte[] url = serverUrl.getBytes();
                int sLen = 2 + url.length;
                byte[] cmd = new byte[url.length + 12];
                cmd[0] = '[';
                cmd[1] = 'S';
                cmd[2] = ']';
                // The URL frame's fifth byte is 5 when a name frame went first and 1 otherwise;
                // the fourth byte is 48 in both cases.
                if (serverName.length() != 0) {
                    cmd[3] = 48;
                    cmd[4] = 5;
                } else {
                    cmd[3] = 48 ;
                    cmd[4] = 1;
                }
                cmd[5] = (byte)((0xff00 & sLen) >> 8);//高字节
                cmd[6] = (byte)(0x00ff & sLen);//低字节

                cmd[7] = (byte)(0x00 + 1);
                cmd[8] = 1;


                // The URL starts at byte 9, right after the two fixed bytes. Unlike the name frame
                // there is no exit flag, which is why the length adds 2 rather than 3.
                System.arraycopy(url, 0, cmd, 9, url.length);
                cmd[9 + url.length] = (byte) '[';
                cmd[10 + url.length] = (byte) 'E';
                cmd[11 + url.length] = (byte) ']';


                // value is a byte-for-byte copy of cmd with the same length, and it is the array
                // that gets sent.
                byte[] value = new byte[url.length + 12];
                System.arraycopy(cmd, 0, value, 0, value.length);
                sendCmdToStb(value);
                // Runs once every packet has been passed to BleWrite, whether or not the writes
                // succeed.
                dismissDialogAll();
            }
        }.start();
    }


    /**
     * Splits a frame into 20-byte packets and writes them 200 ms apart, with each pause taken
     * before its write. For a 60-byte frame, 40 bytes remain after the first packet: 40 / 19 is 2
     * remainder 2, so n becomes 3 and four packets go out. They carry bytes 0-19, 20-38, 39-57 and
     * 58-59, and the last is padded with zeros. Frames of 20 bytes or fewer are written once,
     * unpadded and without a pause.
     */
    private void sendCmdToStb(byte[] cmd) {
        if (cmd.length > AndroidCmdstartLen) {//超过 `AndroidCmdstartLen` 的数据报文需要分包处理
            int retainDataLen = cmd.length - AndroidCmdstartLen;
            int m = retainDataLen % AndroidCmdPieceLen;
            int n = retainDataLen / AndroidCmdPieceLen;
            n = (m == 0) ? n : n + 1;

            int totalCounts = 1 + n;
            for (int i = 0; i < 1 + n; i++) {
                byte[] part = new byte[AndroidCmdstartLen];
                if (i == 0) {//发送第一个 `AndroidCmdPieceLen + 1` 字节数据
                    System.arraycopy(cmd, 0, part, 0, AndroidCmdstartLen);
                } else if (totalCounts - 1 == i) {//发送最后一份数据
                    part[0] = 93; //分包后的数据报文前面要添加 `]` 字符。
                    // When the remainder m is 0, the last piece is a full 19 bytes: a 58-byte
                    // frame leaves 38 bytes, so it ends with a second full piece holding bytes
                    // 39-57.
                    System.arraycopy(cmd, (i - 1) * AndroidCmdPieceLen + AndroidCmdstartLen, part, 1, (m == 0) ? AndroidCmdPieceLen : m);
                } else {//发送中间包数据
                    part[0] = 93;   //同上
                    System.arraycopy(cmd, (i - 1) * AndroidCmdPieceLen + AndroidCmdstartLen, part, 1, AndroidCmdPieceLen);
                }
                try {
                    // An interrupted sleep is logged, and the packet is still written.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleWrite(part);
            }
        } else {
            BleWrite(cmd);
        }
    }

    /**
     * Writes one packet to the characteristic on Confix.bleDevice_login; a successful write only
     * logs the bytes decoded as UTF-8 text.
     */
    private void BleWrite(byte[] data_write) {
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                data_write,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {

                        String data = null;
                        try {
                            data = new String(justWrite, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PSI_Debug.out("justWrite " + data);

                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // Only the not-connected failure is handled: it closes the progress dialog
                        // and, once per start, shows a toast. Other failures are not acted on, and
                        // sendCmdToStb still attempts the remaining packets of the frame.
                        if (exception.getDescription().equals("This device not connect!")) {
                            Dialog_dismiss();
                            if (check_connext) {
                                check_connext = false;
                                Toast.makeText(MainActicityAddLinkCustom.this, "Please wait for the Bluetooth signal.", Toast.LENGTH_LONG).show();
                            }
                        }


                    }
                });
    }



}
