/*
 * Shows a searchable list of channels fetched from a remote API, and listens for status frames
 * from the logged-in BLE device. onStart registers a broadcast receiver, subscribes to
 * notifications and posts the channel request. DataFinish passes the response to SetData_offline,
 * which parses it with Gson and fills the adapter. Search text filters dataList into
 * dataList_sort, and a row tap maps back to the full channel list by channel id. Outgoing frames
 * are built in sendUrlToStb and split by sendCmdToStb into 20-byte writes, while Set_ByteMore10,
 * Cheng_Chanel and write queue packets and send them one at a time.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.Dialog;
import DialogCreate.DialogReMoteMenu;
import DialogCreate.DialogReMoteMenuNumber;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.clj.blesample.adapter.AdapterTiktokNotlogin;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.pridatia.PSIRemote.API.RequestHandler;
import com.pridatia.PSIRemote.API.RequestListener;
import com.pridatia.PSIRemote_Model.M_TVPSI;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderViewTictok;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

public class MainMenu_Tiktok_NotLogin extends HeaderActivity {
    private M_TVPSI m_next_tv;
    private MyMainReceiver myMainReceiver;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvvod;
    /**
     * Set true in onStart and cleared in onStop and on back press; only one notification branch
     * reads it.
     */
    private boolean check_pag = false;
    /**
     * Reset to true in onStart and cleared at the first "not connected" write failure, so the
     * reconnect screen opens at most once per start.
     */
    private boolean check_connext = true;
    private int position_set = 0;
    private MovableFloatingActionButton floatingActionButton;
    private EditText etSearch;
    /**
     * Holds the search matches while the search box has text; textlength decides whether adapter
     * positions index this list or dataList.
     */
    private ArrayList<M_TVPSI.ChannelsBean> dataList_sort = new ArrayList<M_TVPSI.ChannelsBean>();
    private ArrayList<M_TVPSI.ChannelsBean> dataList = new ArrayList<M_TVPSI.ChannelsBean>();
    /**
     * Length of the current search text; zero means the adapter shows the full dataList.
     */
    private int textlength = 0;
    private AdapterTiktokNotlogin adapterTiktok;
    /**
     * One flag per channel of m_next_tv, indexed like the full channel list rather than the
     * filtered one.
     */
    private ArrayList<Boolean> dataList_select = new ArrayList<Boolean>();
    /**
     * Both menu dialogs are created by MyMainReceiver on an OPEN broadcast and stay null until
     * then.
     */
    private DialogReMoteMenu reMoteMenu = null;
    private DialogReMoteMenuNumber reMoteMenunumber = null;
    private HeaderViewTictok headerView;
    @Override
    protected void onDestroy() {
        // Dialogs are closed before the superclass tears the window down.
        dismissDialogAll();
        super.onDestroy();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tiktok_notlogin);
        headerView = findViewById(R.id.headerView);
        headerView.setTextTitle("Tiktok");
        rvvod = findViewById(R.id.rvvod);
        etSearch = findViewById(R.id.name_vedio_1);
        floatingActionButton = findViewById(R.id.floatingAction);
        // The button hides itself and broadcasts OPEN; MyMainReceiver, registered in onStart, then
        // creates and shows the menu dialog.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION","OPEN");
                getApplicationContext().sendBroadcast(intent);
            }
        });
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online, a pull reloads the channel list, as onStart does; SetData_offline stops
                // the indicator.
                if (isOnline()) {

                    swipeRefreshLayout.setRefreshing(true);
                    Load_data_GetAllChannelList();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The spinner shows from creation until SetData_offline stops it after the load that
        // onStart posts.
        swipeRefreshLayout.setRefreshing(true);
        SetPartnerList();
    }
    private void SetPartnerList() {
        /*Adapter*/
        rvvod.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the still-empty lists; later data reaches it through addAll, not
        // through these references.
        adapterTiktok = new AdapterTiktokNotlogin(MainMenu_Tiktok_NotLogin.this,dataList,dataList_select);
        rvvod.setAdapter(adapterTiktok);
        // Replaces the linear manager set above with a one-column grid, which is the layout that
        // takes effect.
        rvvod.setLayoutManager(new GridLayoutManager(this, 1));
        adapterTiktok.setOnItemClickListener(new AdapterTiktokNotlogin.ClickListener() {
            @Override
            public void OnItemClick(int mPosition, View v) {
                // mPosition is relative to the list the adapter currently shows, so while search
                // text exists it indexes dataList_sort.
                int channelId = 0;
                if (textlength > 0) {
                    channelId = dataList_sort.get(mPosition).getChannel_id();
                } else {
                    channelId = dataList.get(mPosition).getChannel_id();
                }
            // Flags are rebuilt over the full channel list so that the tapped channel is marked at
            // its full-list index.
            dataList_select = new ArrayList<Boolean>();
                // For each channel a false flag is inserted at index a; when the id matches, a
                // true flag is inserted at the same index and that index is stored in
                // Confix.potition_tiktok.
                for (int a = 0 ; a < m_next_tv.getChannels().size() ; a++) {
                    dataList_select.add(a,false);
                    if (m_next_tv.getChannels().get(a).getChannel_id() == channelId) {
                        Confix.potition_tiktok = a;
                        dataList_select.add(a,true);
                    }
                }
                position_set = Confix.potition_tiktok;
                adapterTiktok.addAll(textlength > 0 ? dataList_sort : dataList,dataList_select);
                rvvod.invalidate();
                if (adapterTiktok != null){
                    adapterTiktok.notifyDataSetChanged();
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both name and description are compared upper-cased, so matching ignores case.
                textlength = etSearch.getText().length();
                dataList_sort.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    // Names shorter than the query are skipped before any substring test, so a
                    // four-letter query never matches a channel named "TV", even through its
                    // description.
                    if (textlength <= dataList.get(i).getChannel_name().length())
                    {
                        if (dataList.get(i).getChannel_name().toUpperCase().contains(etSearch.getText().toString().toUpperCase()) || dataList.get(i).getChannel_description().toUpperCase().contains(etSearch.getText().toString().toUpperCase()))
                        {
                            dataList_sort.add(dataList.get(i));
                        }
                    }
                }
                // With empty text, textlength is 0 and contains("") is true for every entry, so
                // dataList_sort becomes a copy of dataList.
                adapterTiktok.addAll(dataList_sort,dataList_select);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dismissDialogAll();
    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(getApplication().CONNECTIVITY_SERVICE);
        // A null active network counts as offline; connecting counts as online.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
    @Override
    public void onBackPressed() {
        // Back only clears check_pag and hides the keyboard; the superclass is not called here.
        check_pag = false;
        hideSoftKeyboard(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        PSI_Debug.out("onPause");
        // Cleared on pause and set again in onStart, so it tracks whether this screen is in front.
        Confix.connext_home = false;
    }
    @Override
    protected void onStart() {
        super.onStart();
        Confix.connext_home = true;
        // A new receiver is created on every start and paired with the unregisterReceiver call in
        // onStop.
        myMainReceiver = new MyMainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, intentFilter);
        check_pag = true;
        // Subscribes to the same service and characteristic that the write paths use, so replies
        // from the device arrive here.
        BleManager.getInstance().notify(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        // Library callbacks may arrive off the main thread; each is moved to the
                        // UI thread because dismissing dialogs touches views.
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
                                // Incoming bytes are compared as the space-separated hex text from
                                // HexUtil; two exact frames close the progress dialog, and the
                                // third frame has no effect.
                                if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                    dismissDialogAll();
                                }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                    dismissDialogAll();
                                }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")){
                                    if (check_pag){
                                    }
                                }else{
                                    PSI_Debug.out(HexUtil.formatHexString(data, true));
                                }
                                PSI_Debug.out(""+HexUtil.formatHexString(data, true));
                            }
                        });
                    }
                });
        check_connext = true;
        // The channel list is reloaded on every start, not only on the first creation.
        Load_data_GetAllChannelList();
    }
    private void Load_data_GetAllChannelList(){
        String postUrl = getString(R.string.url_Api_) + getString(R.string.function_GetAllChannelList);
        HashMap<String, Object> postDataParams = new HashMap<>();
        // The request asks the server for internet TV channels with the flag set to 1.
        postDataParams.put("internet_tv", 1);
        RequestHandler mRequestHandler = RequestHandler.getInstance();
        // The function name is passed along; DataFinish compares the Name entry with this same
        // string to route the response.
        mRequestHandler.postRequest_remort(this, postUrl, postDataParams, getString(R.string.function_GetAllChannelList), new RequestListener() {
            @Override
            public void onSuccess(HashMap<String, Object> resultData) {
                DataFinish(resultData);
            }
        });
    }
    public void DataFinish(HashMap<String, Object> resultData){
        // The result map is expected to carry a Boolean Status and String Data and Name entries.
        Boolean isSuccess = (Boolean) resultData.get("Status");
        String Data = (String) resultData.get("Data");
        String Name = (String) resultData.get("Name");
        if (isSuccess){
            // Only the channel-list response is acted on; a channel-click response is recognised
            // but does nothing.
            if (Name.equals(getString(R.string.function_GetAllChannelList))){
                PSI_Debug.out(Data);
                SetData_offline(Data);
            }else {
                if (Name.equals(getString(R.string.function_SetChannelClick))){

                }else {

                }
            }
        }else {
            // Any response whose Status is false shows a network error alert.
            Dialog.Alert(MainMenu_Tiktok_NotLogin.this, "Network Error");
        }
    }
    public static String toHexString(String value) {
        // Encodes the string's bytes in the platform charset as an unsigned big integer; "%x"
        // drops leading zeros, for example "AB" gives bytes 0x41 0x42 and returns "4142".
        return String.format("%x", new BigInteger(1, value.getBytes()));
    }

    private void dismissDialogAll() {
        Dialog_dismiss();
    }
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager.isActive()){
            // The window token comes from the focused view, so nothing is hidden when no view has
            // focus.
            if (activity.getCurrentFocus() != null){
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A Mac value of "-" means no device is stored, so the remote button is hidden.
        if (Confix.Mac.equals("-")){
            floatingActionButton.setVisibility(View.GONE);
        }else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        // This second subscription on resume reacts to only one frame, which clears the stored
        // Wi-Fi name and password.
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
                                if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 02 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                    // Reset the stored Wi-Fi credentials
                                    SharedPreferences preferencesWifiUser = getSharedPreferences("WIFIUSRNAME", Context.MODE_PRIVATE);
                                    // commit writes synchronously, so the reset is stored before
                                    // the in-memory name is set to "-".
                                    SharedPreferences.Editor editorWifiUser = preferencesWifiUser.edit();
                                    editorWifiUser.putString("wifiusername", "-");
                                    editorWifiUser.commit();
                                    SharedPreferences preferencesWifiPassword = getSharedPreferences("WIFIPASSWORD", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorWifiPassword = preferencesWifiPassword.edit();
                                    editorWifiPassword.putString("wifipassword", "-");
                                    editorWifiPassword.commit();
                                    Confix.wifiusernameS = "-";
                                }
                            }
                        });
                    }
                }
        );
    }
    private void SetFunctionSetChanelClick(){
        // With an empty name the first frame is skipped and an empty URL gives dataLen 2, a
        // 12-byte frame that goes out in one write.
        sendUrlToStb("","",true);
    }
    private void SetData_offline(String data_list){
        // Parses the whole JSON body into M_TVPSI and keeps it in Confix for other screens.
        m_next_tv = new Gson().fromJson(data_list, M_TVPSI.class);
        if(m_next_tv.isStatus()){
            Confix.getTechnicialJobList_M_TVPSI = m_next_tv;
            // Result code "000" with at least one channel fills the lists and stops the spinner;
            // "-002" only stops the spinner.
            if (m_next_tv.getResult_code().equals("000")){
                if (Confix.getTechnicialJobList_M_TVPSI.getTotals() > 0){
                    // All flags start false, one per channel, so no row is selected after a
                    // reload.
                    dataList_select = new ArrayList<Boolean>();
                    for (int a = 0 ; a < m_next_tv.getChannels().size() ; a++) {
                        dataList_select.add(a,false);
                    }
                    // A new list object is used, and the adapter receives it through addAll.
                    dataList = new ArrayList<>();
                    dataList.addAll(m_next_tv.getChannels());
                    adapterTiktok.addAll(dataList,dataList_select);
                    swipeRefreshLayout.setRefreshing(false);
                    dismissDialogAll();
                }
            }else if (m_next_tv.getResult_code().equals("-002")) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }else {
            if (m_next_tv.getResult_code().equals("-002")) {
                swipeRefreshLayout.setRefreshing(false);
            }else if (m_next_tv.getResult_code().equals("-010")) {
            }
        }
    }
    private class MyMainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(Confix.Type_Brod)) {
                // OPEN builds fresh dialogs and shows the menu; any other value closes the two
                // dialogs created by the latest OPEN, so an OPEN must come first.
                if (intent.getStringExtra("POSITION").equals("OPEN")){
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainMenu_Tiktok_NotLogin.this);
                }else {
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    public void Dialog_dismissMoteMenu(){
        // Guarded because the dialog exists only after an OPEN broadcast.
        if (reMoteMenu != null){
            reMoteMenu.disbleshowDialog();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        check_pag = false;
        Dialog_dismissMoteMenu();
        // Pairs with registerReceiver in onStart; a second unregister without a start in between
        // would throw.
        unregisterReceiver(myMainReceiver);
    }
    //Send Data to STB
    private void sendUrlToStb(final String name, final String url, final boolean isSwitch) {
        // The progress dialog is shown on the calling thread, while frame building, the pauses and
        // the writes run on the worker thread below.
        Dialog_show();
        Thread wt = new Thread() {
            public void run() {
                if (name.length() != 0) {
                    // Frame layout: the characters [S], '0', a type byte, a two-byte big-endian
                    // length, two bytes of 1, a switch byte (2 or 1), the name, then the
                    // characters [E].
                    byte[] writeArray = new byte[1025];
                    int start = 0;
                    writeArray[start++] = '[';
                    writeArray[start++] = 'S';
                    writeArray[start++] = ']';
                    writeArray[start++] = '0';
                    writeArray[start++] = 0x04;
                    // The length counts the name plus the two 1 bytes and the switch byte; for
                    // name "abc" it is 6, sent as 0x00 0x06, and the frame is 16 bytes.
                    int dataLen = name.length() + 1 + 2;
                    writeArray[start++] = (byte) ((dataLen & 0xff00) >> 8);
                    writeArray[start++] = (byte) (dataLen & 0xff);
                    writeArray[start++] = 1;
                    writeArray[start++] = 1;
                    writeArray[start++] = (byte) (isSwitch ? 2 : 1);
                    // The copy length is counted in chars, so it matches the encoded bytes only
                    // when each char encodes to one byte; the 1025-byte buffer bounds the frame
                    // size.
                    System.arraycopy(name.getBytes(), 0, writeArray, start, name.length());
                    start += name.length();
                    writeArray[start++] = '[';
                    writeArray[start++] = 'E';
                    writeArray[start++] = ']';
                    int size = start;
                    byte[] cmd = new byte[size];
                    System.arraycopy(writeArray, 0, cmd, 0, size);
                    sendCmdToStb(cmd);
                }
                PSI_Debug.out("url "+url.length());
                byte[] writeArray = new byte[1025];
                int start = 0;
                writeArray[start++] = '[';
                writeArray[start++] = 'S';
                writeArray[start++] = ']';
                // Both branches write the same type byte, so the URL frame is identical with or
                // without a name.
                if (name.length() != 0) {
                    writeArray[start++] = '0';
                    writeArray[start++] = 0x05;
                } else {
                    writeArray[start++] = '0';
                    writeArray[start++] = 0x05;
                }
                // The length is the URL plus the two 1 bytes; a 30-char URL gives 32, sent as 0x00
                // 0x20, in a 42-byte frame.
                int dataLen = url.length() + 2;
                writeArray[start++] = (byte) ((dataLen & 0xff00) >> 8);
                writeArray[start++] = (byte) (dataLen & 0xff);
                writeArray[start++] = 1;
                writeArray[start++] = 1;
                System.arraycopy(url.getBytes(), 0, writeArray, start, url.length());
                start += url.length();
                writeArray[start++] = '[';
                writeArray[start++] = 'E';
                writeArray[start++] = ']';
                int size = start;
                byte[] cmd = new byte[size];
                System.arraycopy(writeArray, 0, cmd, 0, size);
                sendCmdToStb(cmd);
                dismissDialogAll();
            }
        };
        wt.start();
    }
    private void sendCmdToStb(byte[] bCmd) {
        // Frames of up to 20 bytes go out in one write; longer ones are cut into 20-byte packets.
        if (bCmd.length > AndroidCmdstartLen){
            // For a 42-byte frame: num is 22, count is 3, count_loop becomes 2 and then 3, so the
            // packets hold bytes 0 to 19, ']' plus bytes 20 to 38, and ']' plus bytes 39 to 41.
            int num = bCmd.length - AndroidCmdstartLen;
            int count = num % AndroidCmdPieceLen;
            int count_loop = num / AndroidCmdPieceLen;
            if (count != 0 ){
                count_loop++;
            }
            count_loop++;
            for(int j = 0 ; j < count_loop ; j++){
                // Every packet is 20 bytes long, so a short last piece is followed by zero bytes.
                byte[] cmdToSend = new byte[AndroidCmdstartLen];
                if (j == 0){
                    System.arraycopy(bCmd, 0,  cmdToSend,0, AndroidCmdstartLen);
                }else {
                    if (count_loop - 1 == j){
                        cmdToSend[0] = ']';
                        System.arraycopy(bCmd, (j-1) * AndroidCmdPieceLen + AndroidCmdstartLen,  cmdToSend,1, count != 0 ? count : AndroidCmdPieceLen);
                    }else {
                        cmdToSend[0] = ']';
                        System.arraycopy(bCmd, (j-1) * AndroidCmdPieceLen + AndroidCmdstartLen,  cmdToSend,1, AndroidCmdPieceLen);
                    }
                }
                try {
                    // Waits 200 ms before each packet on the calling thread, which is the worker
                    // thread when called from sendUrlToStb.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleWrite(cmdToSend);
            }
        }else {
            BleWrite(bCmd);
        }
    }
    private void BleWrite(byte[] cmdToSend){
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                cmdToSend,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        String string = null;
                        try {
                            string = new String(justWrite, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PSI_Debug.out("justWrite "+string);
                    }
                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // Disconnection is detected by comparing the library's description text;
                        // it closes the progress dialog and clears check_connext.
                        if (exception.getDescription().equals("This device not connect!")){
                            dismissDialogAll();
                            if (check_connext){
                                check_connext = false;
                            }
                        }
                    }
                });
    }
    /*write data*/
    byte[] writeValue = null;
    /**
     * Index of the next packet in commandList that write() will send.
     */
    int count_write = 0;
    ArrayList<byte[]> commandList = new ArrayList<>();
    private final int AndroidCmdPieceLen = 19;
    private final int AndroidCmdstartLen = 20;
    /**
     * Armed when Set_ByteMore10 reaches the last input byte, so that the next packet flushed by
     * Cheng_Chanel starts the write chain.
     */
    boolean check_write = false;
    /**
     * Packs value_open and then value into 20-byte packets, each later packet starting with 0x5D.
     * After the last byte a three-byte trailer is appended, and it spills into a new packet when
     * fewer than three slots are left. Example: 5 opening bytes and 20 value bytes fill packet one
     * at i = 14; bytes 15 to 19 follow 0x5D, giving 6 bytes, and the trailer brings them to 9,
     * which are flushed as packet two.
     */
    private void Set_ByteMore10(byte[] value,byte[] value_open){
        commandList = new ArrayList<byte[]>();
        ArrayList<Byte> sendbyte = new ArrayList<Byte>();
        check_write = false;
        for (int q = 0 ; q < value_open.length ; q++){
            sendbyte.add(value_open[q]);
        }
        int payloadCount = 0 ;
        for (int i = 0 ; i < value.length ; i++){
            if (i == (value.length - 1)){
                check_write = true;
            }
            // The first eleven value bytes are only appended and flushed at 20; the trailer is
            // handled in the other branch.
            if (i < 11 ){
                sendbyte.add(value[i]);
                payloadCount++;
                if (sendbyte.size() == 20) {
                    PSI_Debug.out("Send open "+ i );
                    Cheng_Chanel(sendbyte);
                    sendbyte = new ArrayList<Byte>();
                    sendbyte.add((byte) 0x5D);
                }
            }else {
                payloadCount++;
                sendbyte.add(value[i]);
                if (sendbyte.size() == 20) {
                    PSI_Debug.out("Send 2 "+ i );
                    Cheng_Chanel(sendbyte);
                    sendbyte = new ArrayList<Byte>();
                    sendbyte.add((byte) 0x5D);
                    if (i == (value.length-1)){
                        sendbyte.add((byte) 0x5B);
                        sendbyte.add((byte) 0x45);
                        sendbyte.add((byte) 0x5D);
                        Cheng_Chanel(sendbyte);
                    }
                } else {
                    if (i == (value.length-1)){
                        if (sendbyte.size() < 18){
                            sendbyte.add((byte) 0x5B);
                            sendbyte.add((byte) 0x45);
                            sendbyte.add((byte) 0x5D);
                            Cheng_Chanel(sendbyte);
                        }else if (sendbyte.size() == 18){
                            sendbyte.add((byte) 0x5B);
                            sendbyte.add((byte) 0x45);
                            Cheng_Chanel(sendbyte);
                            sendbyte = new ArrayList<Byte>();
                            sendbyte.add((byte) 0x5D);
                            sendbyte.add((byte) 0x5D);
                            Cheng_Chanel(sendbyte);
                        }else if (sendbyte.size() == 19){
                            sendbyte.add((byte) 0x5B);
                            Cheng_Chanel(sendbyte);
                            sendbyte = new ArrayList<Byte>();
                            sendbyte.add((byte) 0x5D);
                            sendbyte.add((byte) 0x45);
                            sendbyte.add((byte) 0x5D);
                            Cheng_Chanel(sendbyte);
                        }
                        PSI_Debug.out("Send Close "+ payloadCount );
                    }
                }
            }
        }
    }
    private void Cheng_Chanel(ArrayList<Byte> sendbyte){
        // Unboxes the list into a new array and queues it; the first queued packet after
        // check_write is armed disarms it and starts sending from index 0.
        writeValue = new byte[sendbyte.size()];
        for (int i = 0; i < sendbyte.size(); i++) {
            writeValue[i] = sendbyte.get(i).byteValue();
        }
        commandList.add(writeValue);
        if (check_write){
            check_write = false;
            count_write = 0;
            write();
        }
    }
    private void write() {
        try {
            // Logs the packet decoded as UTF-8 text.
            String string = new String(commandList.get(count_write), "UTF-8");
            PSI_Debug.out(count_write+" String "+string);
        }catch (Exception e){
            e.printStackTrace();
            PSI_Debug.out("Exception");
        }
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                commandList.get(count_write),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        // The next packet is sent only 500 ms after the previous write succeeds,
                        // so only one write is pending at a time; the dialog closes when the index
                        // reaches the queue size.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                count_write++;
                                if (count_write < commandList.size()){
                                    PSI_Debug.out("onWriteSuccess write");
                                    write();
                                }
                                if (count_write == commandList.size()) {
                                    PSI_Debug.out("onWriteSuccess dismissDialogAll");
                                    dismissDialogAll();
                                }
                            }
                        }, 500);
                    }
                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // A failure stops the chain; on disconnection the device connection screen
                        // opens once, guarded by check_connext.
                        if (exception.getDescription().equals("This device not connect!")){
                            if (check_connext){
                                check_connext = false;
                                Intent intent = new Intent(MainMenu_Tiktok_NotLogin.this,MainActivity_BluetoothFastBle_S3.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }
}
