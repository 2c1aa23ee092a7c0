/*
 * Shows a searchable three-column grid of channels fetched from a web API; when one is tapped, it
 * asks the API for that channel's stream URL and sends it over Bluetooth LE to the connected
 * device. onStart registers a broadcast receiver for the floating remote-menu button, subscribes
 * to notifications on the shared BLE device and starts the list load, and onStop unregisters the
 * receiver. Every API reply comes back through DataFinish, which routes it by request name to the
 * list parser or the channel-click handler. The URL is wrapped in a frame, cut into 20-byte
 * packets and written one by one on a background thread, and later device notifications close the
 * progress dialog.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.clj.blesample.adapter.AdapterIPTV;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.pridatia.PSIRemote.API.RequestHandler;
import com.pridatia.PSIRemote.API.RequestListener;
import com.pridatia.PSIRemote_Model.M_SetChannelClick;
import com.pridatia.PSIRemote_Model.M_TVPSI;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderView;
import com.pridatia.database.DatabaseProfileUser;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

public class MainMenu_PSITV extends HeaderActivity {

    private HeaderView headerView;
    private MovableFloatingActionButton floatingActionButton;
    private DatabaseProfileUser profileUser;
    private RecyclerView rvvod;
    private EditText etSearch;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdapterIPTV adapteriptv; //วางค่าในcard view
    /**
     * Last parsed channel-list response; the click handler maps a tapped channel id back to its
     * index here, so it must be loaded before any tap is handled.
     */
    private M_TVPSI m_next_tv;
    /**
     * Index into m_next_tv's channels of the last tapped channel, copied from
     * Confix.potition_vod_Vod_by_category.
     */
    private int position_set = 0;
    /**
     * Set true in onStart and false in onStop and onBackPressed.
     */
    private boolean check_pag = false;
    /**
     * Lets the "wait for the Bluetooth signal" toast show once; onStart sets it back to true.
     */
    private boolean check_connext = true;
    /**
     * Channels matching the current search text; the grid shows this list and clicks read it
     * whenever textlength is above zero.
     */
    private ArrayList<M_TVPSI.ChannelsBean> dataList_sort = new ArrayList<>();
    /**
     * Full channel list from the last successful load; it is replaced rather than cleared on each
     * load.
     */
    private ArrayList<M_TVPSI.ChannelsBean> dataList = new ArrayList<>();
    /**
     * Length of the search text at its last change; zero means no filter is active.
     */
    private int textlength = 0;
    private MyMainReceiver myMainReceiver;

    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
        }
    };

    @Override
    protected void onDestroy() {
        // Exceptions from closing the dialogs are only logged, so super.onDestroy always runs.
        try {
            // ยกเลิก dialog ทุกอันที่เหลือ
            Dialog_dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            PSI_Debug.out("Exception");
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_psi_tv);
        profileUser = new DatabaseProfileUser(this);
        headerView = findViewById(R.id.headerView);
        headerView.setTextTitle("IPTV");
        rvvod = findViewById(R.id.rvvod);
        etSearch = findViewById(R.id.name_vedio_1);

        floatingActionButton = findViewById(R.id.floatingAction);
        // Hides the button and broadcasts OPEN; MyMainReceiver then opens the remote menu, and a
        // later non-OPEN broadcast shows the button again.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingActionButton.setVisibility(View.GONE);
                Intent i = new Intent();
                i.setAction(Confix.Type_Brod);
                i.putExtra("POSITION", "OPEN");
                getApplicationContext().sendBroadcast(i);
                Log.d("Test", "MovableFloatingActionButton");
            }
        });
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Checks the connection first, so an offline pull stops the spinner at once
                // instead of waiting for a request.
                if (isOnline()) {
                    swipeRefreshLayout.setRefreshing(true);
                    Load_data_GetAllChannelList();
                } else {
                    Toast.makeText(MainMenu_PSITV.this.getApplication(), "No Internet", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The spinner starts before any data exists; the load itself is started in onStart, which
        // runs after onCreate, and SetData_offline stops the spinner.
        swipeRefreshLayout.setRefreshing(true);
        SetPartnerList();
    }

    private void SetPartnerList() {
        // The linear manager is replaced two lines later; only the three-column grid manager stays
        // in effect.
        rvvod.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapteriptv = new AdapterIPTV(this, dataList);
        rvvod.setAdapter(adapteriptv);
        rvvod.setLayoutManager(new GridLayoutManager(this, 3));
        // บรรทัดบนกำหนดจำนวนรายการต่อแถว(ต่อหน้าจอ)
        adapteriptv.setOnItemClickListener(new AdapterIPTV.ClickListener() {

            @Override
            public void OnItemClick(int position, View v) {
                // The clicked position indexes the filtered list while a search is typed, and the
                // full list otherwise, matching what the adapter was last given.
                int channelId = 0;

                if (textlength > 0) {
                    channelId = dataList_sort.get(position).getChannel_id();
                } else {
                    channelId = dataList.get(position).getChannel_id();
                }

                // Maps the channel id back to its index in m_next_tv; the last match wins, and if
                // no id matches, the previous index stays in Confix.
                for (int z = 0; z < m_next_tv.getChannels().size(); z++) {

                    if (m_next_tv.getChannels().get(z).getChannel_id() == channelId) {
                        Confix.potition_vod_Vod_by_category = z;
                    }
                }
                Dialog_show();
                position_set = Confix.potition_vod_Vod_by_category;
                // SetChannelClick opens the dialog again; when offline, the dialog opened just
                // above is closed here instead.
                if (isOnline()) {
                    SetChannelClick(m_next_tv.getChannels().get(position_set).getChannel_id());
                } else {
                    dismissDialogAll();
                    Toast.makeText(getApplication(), "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Rebuilds the match list from scratch on every keystroke. For the query "ne", a
                // channel named "News" matches. A channel named "N" is skipped before its
                // description is checked, because its name is shorter than the query. An empty
                // query matches every channel, since every string contains "".
                textlength = etSearch.getText().length();
                dataList_sort.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    if (textlength <= dataList.get(i).getChannel_name().length()) {
                        if (dataList.get(i).getChannel_name().toUpperCase().contains(etSearch.getText().toString().toUpperCase()) ||
                                dataList.get(i).getChannel_description().toUpperCase().contains(etSearch.getText().toString().toUpperCase())) {
                            dataList_sort.add(dataList.get(i));
                        }
                    }
                }
                // The adapter is handed the shared dataList_sort object, which later keystrokes
                // clear and refill.
                adapteriptv.addAll(dataList_sort);
            }
        });

        // Closes any progress dialog left from an earlier screen once the list and search are
        // wired.
        Dialog_dismiss();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts a network that is still connecting as online; with no active network, it returns
        // false.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    @Override
    public void onBackPressed() {
        check_pag = false;
        hideSoftKeyboard(this);
        // Always starts the main menu activity; the keyboard is hidden first so it does not stay
        // on screen over the next activity.
        Intent intent = new Intent(MainMenu_PSITV.this, MenuS3AECMenuMain.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PSI_Debug.out("onPause");
        // Shared flag that is true only between onStart and onPause of this screen.
        Confix.connext_home = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new receiver is made on each start and unregistered in onStop, so registrations stay
        // paired.
        myMainReceiver = new MyMainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, intentFilter);

        Confix.connext_home = true;
        check_pag = true;
        // Subscribes to notifications on the shared logged-in device, using the same service and
        // characteristic that BleWrite writes to.
        BleManager.getInstance().notify(Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        //การแจ้งเตือนที่ถูกเปิดใช้งานเสร็จแล้ว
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
                        // Callbacks may arrive off the main thread, so the dialog and toast work
                        // is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out(HexUtil.formatHexString(data, true));
                                // Compares the notification, as spaced lowercase hex, against
                                // fixed 20-byte values. The first two values close the progress
                                // dialog, and the second also reports that the YouTube connection
                                // failed. The third is ignored, and any other value is logged.
                                // Every notification is logged once more at the end.
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    try {
                                        Dialog_dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PSI_Debug.out("Exception");
                                    }
                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    try {
                                        Dialog_dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PSI_Debug.out("Exception");
                                    }
                                    Toast.makeText(getApplicationContext(), "Can't connect to Youtube.", Toast.LENGTH_LONG).show();
                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")) {
                                } else {
                                    PSI_Debug.out(HexUtil.formatHexString(data, true));
                                }
                                PSI_Debug.out("" + HexUtil.formatHexString(data, true));
                            }
                        });
                    }
                });

        check_connext = true;

        Load_data_GetAllChannelList();
    }


    public static String toHexString(String str) {
        // Treats the string's bytes as one unsigned number in the platform charset and prints it
        // in hex, so "AB" gives "4142"; a leading byte below 0x10 loses its leading zero digit.
        return String.format("%x", new BigInteger(1, str.getBytes()));
    }

    /**
     * Wraps Dialog_dismiss so that callers on any path, including the sender thread, only log
     * failures.
     */
    private void dismissDialogAll() {
        try {
            Dialog_dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            PSI_Debug.out("Exception");
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Does nothing when the input method is inactive or no view has focus, because a window
        // token is needed to hide it.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A MAC of "-" means no device is set, so the remote-menu button stays hidden.
        if (Confix.Mac.equals("-")) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        // A second subscription on the same characteristic; this handler reacts to only one fixed
        // value.
        BleManager.getInstance().notify(Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        //การแจ้งเตือนที่ถูกเปิดใช้งานเสร็จแล้ว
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
                                // On this value, the stored Wi-Fi user name and password are both
                                // set to "-", in two separate preference files, and the shared
                                // Confix copy is updated too. commit writes each one
                                // synchronously.
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 02 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    SharedPreferences sPrefwifi = getSharedPreferences("WIFIUSRNAME", 0);
                                    SharedPreferences.Editor sprefEditor = sPrefwifi.edit();
                                    sprefEditor.putString("wifiusername", "-");
                                    sprefEditor.commit();

                                    SharedPreferences sPrefPass = getSharedPreferences("WIFIPASSWORD", 0);
                                    SharedPreferences.Editor sprefEditor2 = sPrefPass.edit();
                                    sprefEditor2.putString("wifipassword", "-");
                                    sprefEditor2.commit();
                                    Confix.wifiusernameS = "-";


                                }
                            }
                        });
                    }
                });

    }

    private void Load_data_GetAllChannelList() {
        // The endpoint is built from the base URL resource, the language and API path in Confix,
        // and the function name; that same name is passed as the request tag, so DataFinish can
        // route the reply.
        String BASE_URL = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_GetAllChannelList);
        HashMap<String, Object> datapost = new HashMap<>();
        datapost.put("internet_tv", 1);
        RequestHandler.getInstance().
                postRequest(this, BASE_URL, datapost, getString(R.string.function_GetAllChannelList), new RequestListener() {
                    @Override
                    public void onSuccess(HashMap<String, Object> resultData) {
                        DataFinish(resultData);
                    }
                });

    }
    /**
     * Parses the channel-list JSON. Only status true with code "000" and a total above zero fills
     * the grid, stops the spinner and closes the dialog. Code "-002" shows a toast and stops the
     * spinner, whatever the status. A false status with "-010" does nothing.
     */
    private void SetData_offline(String listdata) {
        Gson gson = new Gson();
        m_next_tv =  gson.fromJson(listdata, M_TVPSI.class);
        //********************เช็ต error
        if (m_next_tv.isStatus()) {
            // The parsed response is also published in Confix, and the totals check below reads it
            // from there; it is the same object as m_next_tv.
            Confix.getTechnicialJobList_M_TVPSI = m_next_tv;
            //***(code 000)
            if (m_next_tv.getResult_code().equals("000")) {

                if (Confix.getTechnicialJobList_M_TVPSI.getTotals() > 0) {
                    // The list is replaced, not cleared, so the search filter reads the new items.
                    // The adapter gets them through addAll; while a search is typed it keeps the
                    // matches, which the click handler reads.
                    dataList = new ArrayList<>();
                    dataList.addAll(m_next_tv.getChannels());
                    adapteriptv.addAll(textlength > 0 ? dataList_sort : dataList);
                    swipeRefreshLayout.setRefreshing(false);
                    Dialog_dismiss();
                }
            } else {
                if (m_next_tv.getResult_code().equals("-002")) {
                    Toast.makeText(MainMenu_PSITV.this, "ไม่พบข้อมูลช่อง", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        } else if (m_next_tv.getResult_code().equals("-002")) {
            //*** (code -2)
            Toast.makeText(MainMenu_PSITV.this, "ไม่พบข้อมูลช่อง", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        } else if (m_next_tv.getResult_code().equals("-010")) {

        }

    }

    /**
     * Both menu dialogs are created together on each OPEN broadcast and closed together on any
     * other broadcast value.
     */
    private DialogReMoteMenu reMoteMenu = null;
    private DialogReMoteMenuNumber reMoteMenunumber = null;

    private class MyMainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Confix.Type_Brod)) {

                // Any value other than OPEN closes both dialogs, so it needs an earlier OPEN to
                // have created them.
                if (intent.getStringExtra("POSITION").equals("OPEN")) {
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainMenu_PSITV.this);
                } else {
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Closes only the main remote menu; onStop calls this so the menu does not outlive the visible
     * screen.
     */
    public void Dialog_dismissMoteMenu() {
        if (reMoteMenu != null) {
            reMoteMenu.disbleshowDialog();
        }
    }

    private void SetChannelClick(int channel_id) {
        // Defaults to a guest with an empty id; if reading the profile fails, the request still
        // goes out with these values.
        String mem_status = "guest";
        String member_id = "";

        try {
            Dialog_show();
            // Reads the first stored profile row: any col4 other than "Guest" marks a member, and
            // col1 supplies the member id.
            if (!profileUser.SelectAllData().get(0).get("col4").toString().equals("Guest")) {
                mem_status = "member";
            }
            member_id = profileUser.SelectAllData().get(0).get("col1").toString();
        } catch (Exception e) {
            e.printStackTrace();
            PSI_Debug.out("Exception");
        }

        PSI_Debug.out("channel_id" + channel_id);
        PSI_Debug.out("channel_id" + member_id);
        PSI_Debug.out("channel_id" + mem_status);
        String BASE_URL = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_SetChannelClick);
        HashMap<String, Object> datapost = new HashMap<>();
        datapost.put("channel_id", channel_id);
        datapost.put("members_id", member_id);
        datapost.put("login_type", mem_status);
        RequestHandler.getInstance().
                postRequest(this, BASE_URL, datapost, getString(R.string.function_SetChannelClick), new RequestListener() {
                    @Override
                    public void onSuccess(HashMap<String, Object> resultData) {
                        DataFinish(resultData);
                    }
                });
    }

    /**
     * Single entry point for both API replies. The "Name" entry equals the tag given to
     * postRequest, and it selects the parser. "Status" is unboxed directly, so every reply map
     * must carry it.
     */
    public void DataFinish(HashMap<String, Object> resultData) {
        Boolean status = (Boolean) resultData.get("Status");
        String codeData = (String) resultData.get("Data");
        String Name = (String) resultData.get("Name");
        if (status) {
            if (Name.equals(getString(R.string.function_GetAllChannelList))) {
                SetData_offline(codeData);
            } else if (Name.equals(getString(R.string.function_SetChannelClick))) {
                SetChannelC(codeData);
            }

        } else {
            // A failed request closes the progress dialog and shows an alert; the refresh spinner
            // is left as it was.
            dismissDialogAll();
            Dialog.Alert(this, "Network Error");
        }
    }

    /**
     * A true status with a URL longer than five characters is stored in Confix and sent to the
     * device; a shorter URL closes the dialog and shows "Revising". A false status with code
     * "-008" or "-010" only closes the dialog; other codes leave it open.
     */
    private void SetChannelC(String codeData) {
        Gson gson = new Gson();
        M_SetChannelClick m_setChannelClick =  gson.fromJson(codeData, M_SetChannelClick.class);
        //********************เช็ต error
        if (m_setChannelClick.isStatus()) {
            if (m_setChannelClick.getChannelData().getChannel_url().length() > 5) {
                Confix.getSetChannelClick = m_setChannelClick;
                // The empty first argument skips the start frame, so only the URL frame is sent,
                // with the streaming flag unused.
                sendUrlToStb("", Confix.getSetChannelClick.getChannelData().getChannel_url(), true);
            } else {
                try {
                    Dialog_dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    PSI_Debug.out("Exception");
                }
                Toast.makeText(getApplication(), "Revising", Toast.LENGTH_SHORT).show();
            }
        } else if (m_setChannelClick.getResult_code().equals("-008")) {
            try {
                Dialog_dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                PSI_Debug.out("Exception");
            }
        } else if (m_setChannelClick.getResult_code().equals("-010")) {
            try {
                Dialog_dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                PSI_Debug.out("Exception");
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        check_pag = false;
        Dialog_dismissMoteMenu();
        // Pairs with the registration in onStart; without it, each start would leave another
        // receiver registered.
        unregisterReceiver(myMainReceiver);

    }

    private final int AndroidCmdPieceLen = 19; //payload length of each continuation packet (after the 0x5d marker)
    private final int AndroidCmdstartLen = 20; //defining the length of the first packet of the android command

    /**
     * Builds each frame in a 1025-byte scratch buffer and copies out exactly the used length.
     * Frames are sent from a new thread because sendCmdToStb sleeps between packets. The progress
     * dialog is closed after the last write is queued.
     */
    private void sendUrlToStb(final String MYDATA_START, final String MYDATA, final boolean isStreaming) {
        Dialog_show();
        new Thread() {
            @Override
            public void run() {
                if (MYDATA_START.length() != 0) {
                    //Create Custom StartUrl Box
                    byte[] streams_start = new byte[1025];
                    byte[] start = "[S]".getBytes();
                    System.arraycopy(start, 0, streams_start, 0, 3);
                    streams_start[3] = 0x30;
                    streams_start[4] = 0x04;

                    // One byte for the streaming flag, plus the data, plus the two 0x01 bytes,
                    // stored big-endian in two bytes.
                    int len_ = 1 + MYDATA_START.length() + 2;
                    streams_start[5] = (byte) ((len_ & 0x0000FF00) >> 8);
                    streams_start[6] = (byte) (len_ & 0x000000FF);

                    streams_start[7] = 0x01;
                    streams_start[8] = 0x01;

                    streams_start[9] = (byte) (isStreaming ? 0x02 : 0x01);
                    System.arraycopy(MYDATA_START.getBytes(), 0, streams_start, 10, MYDATA_START.length());
                    int id_finish = 10 + MYDATA_START.length();
                    byte[] id_1 = "[E]".getBytes();
                    System.arraycopy(id_1, 0, streams_start, id_finish, 3);
                    int frameLength = id_finish + 3;
                    byte[] frame = new byte[frameLength];
                    System.arraycopy(streams_start, 0, frame, 0, frameLength);
                    sendCmdToStb(frame);
                }

                //Create Custom URL Box
                byte[] streams = new byte[1025];
                byte[] start = "[S]".getBytes();
                System.arraycopy(start, 0, streams, 0, 3);
                // The second command byte is 0x05 when a start frame was sent first and 0x01 when
                // the URL frame is sent alone.
                if (MYDATA_START.length() != 0) {
                    streams[3] = 0x30;
                    streams[4] = 0x05;
                } else {
                    streams[3] = 0x30;
                    streams[4] = 0x01;
                }

                // Counts the two bytes at indexes 7 and 8 plus the data. For a 30-character URL,
                // this gives 32, stored as 0x00 0x20, and the frame length becomes 9 + 30 + 3 =
                // 42.
                int len1 = MYDATA.length() + 2;
                streams[5] = (byte) ((len1 & 0x0000FF00) >> 8);
                streams[6] = (byte) (len1 & 0x000000FF);

                streams[7] = 0x01;
                streams[8] = 0x01;

                // Lengths and offsets use the character count of MYDATA, so each character is
                // assumed to encode to one byte.
                System.arraycopy(MYDATA.getBytes(), 0, streams, 9, MYDATA.length());
                int id_finish = 9 + MYDATA.length();
                byte[] id_1 = "[E]".getBytes();
                System.arraycopy(id_1, 0, streams, id_finish, 3);
                int frameLength = id_finish + 3;
                byte[] frame = new byte[frameLength];
                System.arraycopy(streams, 0, frame, 0, frameLength);

                sendCmdToStb(frame);
                dismissDialogAll();
            }
        }.start();
    }

    private void sendCmdToStb(byte[] packet) {

        // Frames of 20 bytes or fewer are written as one packet with no delay; longer ones are
        // split.
        if (packet.length > AndroidCmdstartLen) {
            //4. Command received package grouping check and count
            int bleSendCmdPackageCount = 0;
            // The first packet carries 20 frame bytes, and each later one carries a marker byte
            // plus up to 19. For a 42-byte frame, 22 bytes remain: one full piece, a 3-byte
            // remainder, and the first packet, so three packets in all.
            int remainderCmdPieceLen = (packet.length - AndroidCmdstartLen) % AndroidCmdPieceLen;   //計算出當BLE封包（20bytes）卻以一個AndroidBluetoothCmd封包傳不完時
            bleSendCmdPackageCount = (packet.length - AndroidCmdstartLen) / AndroidCmdPieceLen;    //之剩餘大小，以及剩餘的部分，需要由幾個BLE封包進行傳輸。
            if (remainderCmdPieceLen != 0)
                bleSendCmdPackageCount++;

            bleSendCmdPackageCount++;

            //5. Segment,  according to the length of the first one-time 20 bytes, followed by 19 bytes each piece
            byte[] headerTemp;

            // Each packet is a fresh 20-byte buffer, so a short final piece is padded with zeros
            // after its data.
            for (int i = 0; i < bleSendCmdPackageCount; i++) {

                headerTemp = new byte[AndroidCmdstartLen];
                if (i == 0) {
                    System.arraycopy(packet, 0 + i * AndroidCmdstartLen,
                            headerTemp, 0, AndroidCmdstartLen);
                } else {
                    if (bleSendCmdPackageCount - 1 == i && remainderCmdPieceLen != 0) {
                        headerTemp[0] = 0x5d;
                        // Continuation packet i starts at frame offset 20 + (i - 1) * 19. In the
                        // 42-byte example, packet 1 takes bytes 20 to 38 and packet 2 takes bytes
                        // 39 to 41.
                        System.arraycopy(packet, AndroidCmdstartLen + ((i - 1) * AndroidCmdPieceLen),
                                headerTemp, 1, remainderCmdPieceLen);
                    } else {
                        headerTemp[0] = 0x5d;
                        System.arraycopy(packet, AndroidCmdstartLen + ((i - 1) * AndroidCmdPieceLen),
                                headerTemp, 1, AndroidCmdPieceLen);
                    }
                }

                try {
                    // Waits 200 ms before every packet, including the first, so writes to the
                    // device are spaced out.
                    Thread.sleep(200);// *delay time
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                BleWrite(headerTemp);
            }
        } else {
            BleWrite(packet);
        }
    }

    /**
     * Writes one packet to the same device, service and characteristic used for notifications;
     * success only logs the bytes as UTF-8 text.
     */
    private void BleWrite(final byte[] data) {
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                data,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {

                        String written = null;
                        try {
                            written = new String(justWrite, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        PSI_Debug.out("justWrite " + written);
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {

                        // Only a not-connected failure is handled: the dialog closes each time,
                        // but the toast appears once until onStart resets check_connext.
                        if(exception.getDescription().equals("This device not connect!")) {
                            Dialog_dismiss();
                            if (check_connext) {
                                check_connext = false;
                                Toast.makeText(MainMenu_PSITV.this, "Please wait for the Bluetooth signal.", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });
    }

}
