/*
 * Shows a locally stored download playlist in a list and sends a chosen entry's link over
 * Bluetooth LE to a connected device. Rows come from DataLinkCustomDownload: onCreate starts a
 * ten-second timer that opens the store and then binds the adapter, a pasted ".json" link is
 * fetched through RequestHandler, and DataFinish stores each new channel URL before SetVedio1
 * redraws. A "DOWNLOAD" broadcast carrying a row position marks that row in dataList and hands its
 * URL to sendUrlToStb, which builds a frame on a worker thread and cuts it into 20-byte writes via
 * sendCmdToStb and BleWrite. Both receivers and the BLE notify subscription are set up in onStart,
 * and the receivers are unregistered again in onStop.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.Dialog;
import DialogCreate.DialogReMoteMenu;
import DialogCreate.DialogReMoteMenuNumber;

import Services.GlobalVar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.clj.blesample.adapter.AdapterAddlinkDownload;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.pridatia.PSIRemote.API.RequestHandler;
import com.pridatia.PSIRemote.API.RequestListener;
import com.pridatia.PSIRemote_Model.M_GetLinkDownload;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderViewDownloadLink;
import com.pridatia.database.DataLinkCustomDownload;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MainActicityAddLinkDownload extends HeaderActivity implements DialogClickInterface{
    private HeaderViewDownloadLink headerView;
    private RecyclerView rv;
    private EditText name_vedio_1;
    private Button delete_all;
    private MovableFloatingActionButton floatingActionButton;
    private AdapterAddlinkDownload Addlink;
    private DataLinkCustomDownload databaseaddlink;
    /**
     * One selection flag per stored row, in row order, passed with the rows to the adapter;
     * displayListView rebuilds it as all false and the download receiver sets the chosen row to
     * true.
     */
    private ArrayList<Boolean> dataList;
    private TextView playlist;
    private ProgressDialog bar;
    /**
     * Lets the not-connected toast in BleWrite appear only once; onStart sets it back to true.
     */
    private boolean check_connext=true;
    /**
     * Index of the row last marked true in dataList, so the next selection can clear that mark
     * first.
     */
    private int poti=0;
    /**
     * Stored rows, one map per entry; the download receiver reads each entry's URL from the key
     * "col1".
     */
    private ArrayList<HashMap<String, String>> SelectAllDataAll=new ArrayList<>();
    private MyMainReceiverDOWNLOAD myMainReceiverDOWNLOAD;
    /**
     * True until the first timer tick in loading() opens the store, so that tick's setup runs only
     * once per timer.
     */
    boolean check_data = true;
    private MyMainReceiver myMainReceiver;
    private DialogReMoteMenu reMoteMenu = null;
    private LinearLayout layoutNodata;
    private DialogReMoteMenuNumber reMoteMenunumber = null;
    /**
     * Payload bytes carried by each packet after the first, since such packets spend one of their
     * 20 bytes on a leading 0x5d.
     */
    private final int AndroidCmdPieceLen = 19;
    /**
     * Size of the first packet, and of every packet BleWrite sends when a command is split.
     */
    private final int AndroidCmdstartLen = 20;

    @Override
    protected void onDestroy() {
        Dialog_dismiss();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_addlink_download);
        headerView = (HeaderViewDownloadLink) findViewById(R.id.headerView);
        headerView.setTextTitle("Play list download ");
        rv = (RecyclerView) findViewById(R.id.addlinklist);
        layoutNodata=(LinearLayout)findViewById(R.id.layoutNodata);
        name_vedio_1 = (EditText) findViewById(R.id.name_vedio_1);
        playlist = (TextView) findViewById(R.id.playlist);
        floatingActionButton = (MovableFloatingActionButton) findViewById(R.id.floatingAction);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button hides itself here; MyMainReceiver shows it again on any POSITION
                // other than "OPEN".
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                // MyMainReceiver, registered for this action in onStart, answers "OPEN" by
                // creating and showing the remote menu dialogs.
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION", "OPEN");
                getApplicationContext().sendBroadcast(intent);
                Log.d("Test", "MovableFloatingActionButton");
            }
        });
        Button addlink = (Button) findViewById(R.id.addlink);
        addlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs text longer than 10 characters containing "http", and the inner check also
                // needs ".json"; a link with "http" but no ".json" gets the "can't download"
                // message instead of the confirm dialog.
                if (name_vedio_1.getText().toString().length() > 10 && name_vedio_1.getText().toString().contains("http")) {
                    if (name_vedio_1.getText().toString().contains(".json")&&name_vedio_1.getText().toString().contains("http")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActicityAddLinkDownload.this);
                        builder.setTitle("Download links");
                        builder.setMessage("You want to download links ?");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Dialog_show();
                                String new_url = name_vedio_1.getText().toString();
                                // The typed text is passed as both URL and request name;
                                // DataFinish matches the returned Name against the field's current
                                // text, so editing the field before the reply arrives sends the
                                // result to its other branches.
                                RequestHandler.getInstance().getRequestJson(MainActicityAddLinkDownload.this,new_url,name_vedio_1.getText().toString(), new RequestListener() {
                                    @Override
                                    public void onSuccess(HashMap<String, Object> resultData) {
                                        DataFinish(resultData);
                                    }
                                });

                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        // AlertDialog hands out its buttons only once it has been shown, so the
                        // colours are set after show().
                        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(Color.WHITE);
                        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setTextColor(Color.WHITE);
                    }else {
                        DialogData("You can’t download playlist");
                    }
                } else {
                    DialogData("Please add a new link.");
                }
            }

        });
        delete_all = (Button) findViewById(R.id.delete_all);
        delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayalert();
            }
        });
        // The progress dialog stays up until the timer in loading() finishes.
        Dialog_show();
        loading();
    }


    private void loading() {
        // Ten-second timer ticking every second: the first tick opens the store and empties the
        // row list, and onFinish reads all rows, closes the progress dialog and binds the list.
        // Every other method that reads databaseaddlink relies on that first tick having run.
        CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (check_data) {
                    check_data = false;
                    SelectAllDataAll = new ArrayList<>();
                    databaseaddlink = new DataLinkCustomDownload(MainActicityAddLinkDownload.this);
                }
            }
            public void onFinish() {
                SelectAllDataAll = databaseaddlink.SelectAllData();
                Dialog_dismiss();
                SetlinkSycn();
            }
        };
        countDownTimer.start();
    }
    private void SetlinkSycn() {
        // Builds a new layout manager and adapter on each call; onStart calls it again when rows
        // were already loaded.
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // dataList is handed over as it stands, then SetVedio1 rebuilds it and Refresh passes the
        // new list to the adapter.
        Addlink = new AdapterAddlinkDownload(this, dataList,SelectAllDataAll);
        rv.setAdapter(Addlink);
        SetVedio1();
    }


    /**
     * Handles the replies of both requests, told apart by the "Name" entry; "Status", "Data" and
     * "Name" are read from the result map before any branch.
     */
    public void DataFinish(HashMap<String, Object> resultData) {
        Boolean Status = (Boolean) resultData.get("Status");
        String Data = (String) resultData.get("Data");
        String Name = (String) resultData.get("Name");
        SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
        Date date =new Date();
        if (Status) {
            // Playlist reply: Data is parsed by GlobalVar.setJsonFile, then each channel's URL and
            // name is stored with today's date as dd-MM-yyyy and empty strings in the remaining
            // columns.
            if(Name.equals(name_vedio_1.getText().toString())){
                GlobalVar.setJsonFile(Data);
                String[] val=null;
                // The row count is read once before the loop, and both variables hold that same
                // value; channels are stored only when totals is positive and that starting count
                // is at most 200.
                int chek_totleS=databaseaddlink.SelectAllData().size();
                int chek_totleSCheck=databaseaddlink.SelectAllData().size();
                if(GlobalVar.getJsonfile().getTotals()>0&&chek_totleS<201){
                    PSI_Debug.out("chek_totleS "+chek_totleSCheck);
                    for(int i=0;i<GlobalVar.getJsonfile().getChannels().size();i++){
                        // When the store starts empty each channel is inserted without a
                        // SelectLink lookup; otherwise a non-null SelectLink result means the URL
                        // is already stored and that channel is skipped.
                        if(chek_totleSCheck==0){
                            databaseaddlink.InsertData(null,GlobalVar.getJsonfile().getChannels().get(i).getChannel_url(), sdf.format(date)
                                    ,GlobalVar.getJsonfile().getChannels().get(i).getChannel_name(),"","","","","","","");
                        }else{
                            // An exception in the lookup or the insert skips only that channel and
                            // the loop goes on.
                            try{
                                val= databaseaddlink.SelectLink(GlobalVar.getJsonfile().getChannels().get(i).getChannel_url());
                                if(val==null) {
                                    databaseaddlink.InsertData(null,GlobalVar.getJsonfile().getChannels().get(i).getChannel_url(), sdf.format(date)
                                            ,GlobalVar.getJsonfile().getChannels().get(i).getChannel_name(),"","","","","","","");
                                }else{
                                    PSI_Debug.out("databaseaddlink");
                                }
                            }catch (Exception e){
                            }
                        }
                    }
                    // Clearing the field means the next playlist download needs a newly typed
                    // link; SetVedio1 then redraws with the new rows.
                    name_vedio_1.setText("");
                    SetVedio1();
                    Dialog_dismiss();
                    Dialog.Alert(this,"Download complete");
                }else{
                    Dialog_dismiss();
                    Dialog.Alert(this,"You can’t download playlist");
                }
            }else   if (Name.equals(getString(R.string.function_CheckDownloadLink))) {
                if(Status) {
                    PSI_Debug.out("Code "+ Data);
                    M_GetLinkDownload linkDownload  = new Gson().fromJson(Data, M_GetLinkDownload.class);
                    if(linkDownload.isStatus()) {
                        name_vedio_1.setText(linkDownload.getLinks());
                    }
                }
            }else{
                Dialog_dismiss();
            }
        } else {
            Dialog_dismiss();
            Dialog.Alert(this,"You can’t download playlist");
        }
    }

    /**
     * Rebuilds dataList and the header texts, then reloads the rows into the adapter; Refresh uses
     * Addlink, so SetlinkSycn must have run first.
     */
    private void SetVedio1( ) {
        displayListView();
        Refresh();
    }

    private void Refresh() {
        // runOnUiThread posts the work when called from another thread and runs it at once on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelectAllDataAll=new ArrayList<>();
                SelectAllDataAll = databaseaddlink.SelectAllData();
                Addlink.addAll(dataList,SelectAllDataAll);
                Addlink.notifyDataSetChanged();
                rv.refreshDrawableState();
                // Also stores the rows in a static field of Confix, where code outside this
                // activity can read them.
                Confix.SelectAllDataSycn=databaseaddlink.SelectAllData();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the two receivers created in onStart, keeping each start and stop pair
        // balanced.
        unregisterReceiver(myMainReceiverDOWNLOAD);
        Dialog_dismissMoteMenu();
        unregisterReceiver(myMainReceiver);
    }

    private void displayListView() {
        dataList = new ArrayList<>();
        layoutNodata.setVisibility(View.VISIBLE);
        // Example: with 12 stored rows the header reads "Play list (quantity 12/200)" and
        // delete-all is shown; with none, the no-data layout stays visible and delete-all is
        // hidden.
        if(databaseaddlink.SelectAllData().size()>0) {
            layoutNodata.setVisibility(View.GONE);
            delete_all.setVisibility(View.VISIBLE);
            playlist.setText("Play list (quantity "+databaseaddlink.SelectAllData().size()+"/200)");
        }else{
            delete_all.setVisibility(View.GONE);
            playlist.setText("Play list  ");
        }
        // One false flag per row, so no row starts out selected.
        for (int i = 0; i < databaseaddlink.SelectAllData().size(); i++) {
            dataList.add(i,false);
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and is connected or connecting.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard(MainActicityAddLinkDownload.this);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // New receiver objects on every start; onStop unregisters these same instances.
        myMainReceiverDOWNLOAD = new MyMainReceiverDOWNLOAD();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DOWNLOAD");
        registerReceiver(myMainReceiverDOWNLOAD, filter);
        myMainReceiver = new MyMainReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, filter1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onStart already runs on the UI thread, so LoadLink runs at once here.
                LoadLink();
            }
        });

        // On a restart after loading() has finished, rows are already present and the list is
        // rebound; on the first start the list is still empty and binding waits for the timer.
        if (SelectAllDataAll.size() > 0) {
            SetlinkSycn();
        }
        // Subscribes to notifications on the same device, service and characteristic that BleWrite
        // writes to; each callback moves its work to the UI thread.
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
                                // Compares the spaced hex form of each reply with fixed 20-byte
                                // replies: two of them close the progress dialog and show a toast,
                                // one is ignored, and any other is only logged.
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    Dialog_dismiss();
                                    Toast.makeText(getApplicationContext(), "เชื่อมต่อ Youtube เรียบร้อย", Toast.LENGTH_LONG).show();
                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    Dialog_dismiss();
                                    Toast.makeText(getApplicationContext(), "เชื่อมต่อ  Youtube ไม่ได้", Toast.LENGTH_LONG).show();
                                } else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")){
                                }else{
                                    PSI_Debug.out(HexUtil.formatHexString(data, true));
                                }
                                PSI_Debug.out("" + HexUtil.formatHexString(data, true));
                            }
                        });
                    }

                });
        // Re-arms the one-time not-connected toast for this start.
        check_connext=true;
    }

    @Override
    public void onClickPositiveButton(DialogInterface pDialog, int pDialogIntefier) {
        // Only identifier 0 closes the dialog; the negative callback does nothing.
        if(pDialogIntefier == 0){
            pDialog.dismiss();
        }
    }

    @Override
    public void onClickNegativeButton(DialogInterface pDialog, int pDialogIntefier) {
    }

    private class MyMainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if(intent.getAction().equals(Confix.Type_Brod)) {
                // "OPEN" creates both menu dialogs and shows the remote menu; any other value
                // hides both and brings the floating button back, using dialogs made by an earlier
                // "OPEN".
                if(intent.getStringExtra("POSITION").equals("OPEN")) {
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainActicityAddLinkDownload.this);
                }else{
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    public static String toHexString(String paramString)

    {
        // Hex digits of the string's default-charset bytes read as one positive number: "AB" gives
        // bytes 0x41 0x42 and so "4142". Being a number, a first byte below 0x10 loses its leading
        // zero, so "\n" gives "a".
        return String.format("%x", new BigInteger(1, paramString.getBytes()));
    }

    private void dismissDialogAll(){
        // Refreshes the list and closes the progress dialog on the UI thread, since sendUrlToStb
        // calls this from its worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Refresh();
                Dialog_dismiss();
            }
        });
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active and some view has focus, because
        // that view's window token is needed.
        if (inputMethodManager.isActive()&&activity.getCurrentFocus()!=null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Message-only dialog with a single OK button whose text is set to white after showing.
     */
    private void DialogData(String ms) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(ms);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.WHITE);
    }
    public void displayalert() {
        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Clear all playlist")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DeleteDataAll();
                        dialogInterface.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .show();
    }
    /**
     * Removes every stored row and redraws at once, so the empty state and hidden delete-all
     * appear right away.
     */
    private void DeleteDataAll() {
        Dialog_show();
        databaseaddlink.removeAll();
        SetVedio1();
        Dialog_dismiss();
    }

    private class MyMainReceiverDOWNLOAD extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if(intent.getAction().equals("DOWNLOAD")) {
                // POSITION carries the row index as text and indexes a fresh SelectAllData list,
                // so it must be within the stored rows; "3", for example, picks the fourth row.
                int position=Integer.valueOf(intent.getStringExtra("POSITION"));
                String urldownload=databaseaddlink.SelectAllData().get(position).get("col1");
                // Links of 10 characters or fewer are not sent; the user is asked to check the
                // link.
                if(urldownload.length()>10){
                    // Clears the previous selection flag before moving poti, so at most one entry
                    // in dataList is true. A row past a list rebuilt shorter since has no flag.
                    if (poti < dataList.size()) {
                        dataList.set(poti, false);
                    }
                    poti=position;
                    dataList.set(position,true);
                    String hrf_url=databaseaddlink.SelectAllData().get(position).get("col1");
                    // An empty playlist makes sendUrlToStb send only the video frame.
                    sendUrlToStb("",hrf_url,true);
                }else{
                    DialogData("Let's check the link.");
                }
            }
        }
    }

    /**
     * Hides the remote menu only if an "OPEN" broadcast has created it; onStop calls this.
     */
    public void Dialog_dismissMoteMenu() {
        if (reMoteMenu != null) {
            reMoteMenu.disbleshowDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A Confix.Mac of "-" hides the floating button; any other value shows it.
        if(Confix.Mac.equals("-")){
            floatingActionButton.setVisibility(View.GONE);
        }else{
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    private void LoadLink() {
        // Requests only when online: posts future_params 5 to the URL made of the API base string,
        // Confix.lng, Confix.api and the function name, and the reply reaches DataFinish under
        // that function name.
        if (GlobalVar.isOnline(MainActicityAddLinkDownload.this)) {
            String serverUrl = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_CheckDownloadLink);
            HashMap<String, Object> params = new HashMap<>();
            params.put("future_params", 5);
            RequestHandler.getInstance().postRequest_remortlink(MainActicityAddLinkDownload.this,serverUrl, params,getString(R.string.function_CheckDownloadLink), new RequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> resultData) {
                    DataFinish(resultData);
                }
            });
        }
    }

    private void sendUrlToStb(String  playlist, String video, boolean need) {
        // Shows progress, then builds and sends on a new thread because sendCmdToStb sleeps 200 ms
        // before each packet; dismissDialogAll refreshes the list and closes the dialog when
        // sending ends.
        Dialog_show(  );
        new Thread() {
            @Override
            public void run() {
                    boolean m_needDec = need;
                    if (playlist.length() == 0) {
                    } else {
                        // Playlist frame: bytes 0-4 as the header, bytes 5-6 a big-endian length
                        // of playlist length + 3, then 0x01 0x01, a flag of 0x02 when need is true
                        // and 0x01 otherwise, the playlist and "[E]". Example: a 5-character
                        // playlist gives length 8 and an 18-byte frame, sent in one write.
                        byte[] bufTmp = new byte[1024 + 1];
                        bufTmp[0] = 0x5b;
                        bufTmp[1] = 0x53;
                        bufTmp[2] = 0x5d;

                        bufTmp[3] = 0x30;
                        bufTmp[4] = 0x04;
                        //playlist
                        int l = playlist.length();
                        l += 1;
                        l = l + 2;
                        // bufTmp[5] and bufTmp[6] hold the data length
                        bufTmp[5] = (byte) ((l & 0xFF00) >> 8);
                        bufTmp[6] = (byte) (l & 0x00FF);
                        bufTmp[7] = (byte) 0x01;
                        bufTmp[8] = (byte) 0x01;
                        bufTmp[9] = (byte) (m_needDec ? 0x02 : 0x01);
                        System.arraycopy(playlist.getBytes(), 0, bufTmp, 10, playlist.length());
                        bufTmp[10 + playlist.length()] = (byte) '[';
                        bufTmp[11 + playlist.length()] = (byte) 'E';
                        bufTmp[12 + playlist.length()] = (byte) ']';

                        int len = 10 + playlist.length() + 3;
                        byte[] m_bufTmp = new byte[len];
                        System.arraycopy(bufTmp, 0, m_bufTmp, 0, len);
                       sendCmdToStb(m_bufTmp);
                   }

                    byte[] link = video.getBytes();
                    byte[] bufTmp = new byte[link.length + 12];
                    bufTmp[0] = 0x5b;
                    bufTmp[1] = 0x53;
                    bufTmp[2] = 0x5d;
                    if (playlist.length() != 0) {
                        bufTmp[3] = 0x30;
                        bufTmp[4] = 0x05;
                    } else {
                        bufTmp[3] = 0x30;
                        bufTmp[4] = 0x01;
                    }
                    // Video frame layout: "[S]", then command 0x30 0x01 (0x30 0x05 after a
                    // playlist frame), then a big-endian length of the link's bytes + 2 in bytes
                    // 5-6, then 0x01 0x01, the link's bytes and "[E]". Example: a 30-byte link
                    // gives length 32 (0x00 0x20) and a 42-byte frame.
                    int l = link.length;
                    l = l + 2;
                    // video link length
                    bufTmp[5] = (byte) ((l & 0xFF00) >> 8);
                    bufTmp[6] = (byte) (l & 0x00FF);
                    bufTmp[7] = (byte) 0x01;
                    bufTmp[8] = (byte) 0x01;
                    // The length field, the copy and the buffer all count the link's bytes, so a
                    // link with letters of more than one byte, or of over 1013 bytes, arrives whole.
                    System.arraycopy(link, 0, bufTmp, 9, link.length);
                    bufTmp[9 + link.length] = (byte) '[';
                    bufTmp[10 + link.length] = (byte) 'E';
                    bufTmp[11 + link.length] = (byte) ']';

                    // The frame is the link's bytes plus 12 framing bytes.
                    int len = 9 + link.length + 3;
                    byte[] m_bufTmp = new byte[len];
                    System.arraycopy(bufTmp, 0, m_bufTmp, 0, len);
                    // The video frame goes out on the same thread right after any playlist frame,
                    // so the two are written in that order.
                    sendCmdToStb(m_bufTmp);
                    dismissDialogAll();
            }
        }.start();
    }

    private void sendCmdToStb(byte[] cmdBuf) {

        if (cmdBuf.length > AndroidCmdstartLen) {
            // split into packets: first of 20 bytes, the rest 0x5d plus up to 19 bytes
            int m_bytelen = cmdBuf.length - AndroidCmdstartLen;
            int  m_resint=m_bytelen % AndroidCmdPieceLen;
            int packLen = 0;
            if (m_resint!= 0) {
                packLen = m_bytelen / AndroidCmdPieceLen + 1 + 1;
            } else {
                // When the rest divides evenly the last packet is full: a 58-byte frame leaves 38
                // bytes, 38 % 19 = 0, so packLen = 3 with bytes 20-38 and 39-57 in the two
                // follow-up packets.
                packLen = m_bytelen / AndroidCmdPieceLen + 1;
            }

            for (int i = 0; i < packLen; i++) {
                // Every packet is 20 bytes, so a short last piece is padded with zeros.
                byte[] tmpByte = new byte[AndroidCmdstartLen];
                if (i == 0) {
                    System.arraycopy(cmdBuf, 0, tmpByte, 0, AndroidCmdstartLen);
                } else {
                    if ((packLen - 1) == i) {
                        tmpByte[0] = 0x5d;
                        System.arraycopy(cmdBuf, AndroidCmdstartLen + (i - 1) * AndroidCmdPieceLen, tmpByte, 1, m_resint != 0 ? m_resint : AndroidCmdPieceLen);
                    } else {
                        tmpByte[0] = 0x5d;
                        System.arraycopy(cmdBuf, AndroidCmdstartLen + (i - 1) * AndroidCmdPieceLen, tmpByte, 1, AndroidCmdPieceLen);
                    }
                }
                try {
                    // A 200 ms pause comes before every packet, the first included, spacing out
                    // the writes.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleWrite(tmpByte);
            }
        } else {
            // short enough to send in one write
            BleWrite(cmdBuf);
        }
    }

    /**
     * Writes one packet to the characteristic on Confix.bleDevice_login; on success the written
     * bytes are only decoded into a local string.
     */
    private void BleWrite(byte[] packet){
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                packet,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        String text = null;
                        try {
                            text = new String(justWrite, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // Only the not-connected failure is handled: it closes the progress dialog
                        // and shows the toast once until the next onStart; other failures are
                        // ignored.
                        if(exception.getDescription().equals("This device not connect!")) {
                            Dialog_dismiss();
                            if (check_connext){
                                check_connext=false;
                                Toast.makeText(MainActicityAddLinkDownload.this, "Please wait for the Bluetooth signal.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });


    }
}
