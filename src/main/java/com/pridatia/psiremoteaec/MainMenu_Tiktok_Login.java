/*
 * Shows a two-column grid of items from the "tiktok" request and sends the chosen item's download
 * URL over Bluetooth LE to the device held in Confix. A fetch runs through Load_data_GetAllTictok
 * into DataFinish, which parses the result into m_tictok and then either replaces the list
 * (SetData_offline) or appends a page (SetData_Loadmore), as chosen by chcek_laod_more. A tap on
 * an item, or a device notification that advances the selection, sets position_set and calls
 * SetFunctionSetChanelClick. That method frames the URL either through sendUrlToStb and
 * sendCmdToStb or through Set_ByteMore10, Cheng_Chanel and write. dataList, dataList_select and
 * position_set are shared by all these paths and by the adapter, and check_pag (true from onStart
 * until onStop) decides whether device-driven advances send anything.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.clj.blesample.adapter.AdapterTiktoklogin;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.pridatia.PSIRemote.API.RequestHandler;
import com.pridatia.PSIRemote.API.RequestListener;
import com.pridatia.PSIRemote_Model.M_Tiktok;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderViewTictok;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Depends on static state in Confix for the device and the service and characteristic UUIDs, and
 * writes the selected index and the fetched model back into it.
 */
public class MainMenu_Tiktok_Login extends HeaderActivity implements View.OnClickListener {

    private HeaderViewTictok headerView;
    private RecyclerView rvvod;
    private AdapterTiktoklogin adapterTiktok;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index into dataList of the item last selected or sent; it may sit one past the end while the
     * next page is loading.
     */
    private int position_set = 0;
    /**
     * Set in onStart and cleared in onStop and onBackPressed; only while it is true do
     * notifications and appended pages send the current item.
     */
    private boolean check_pag = false;
    /**
     * The last parsed response. DataFinish writes it, and SetData_offline or SetData_Loadmore read
     * it later on the main thread.
     */
    private M_Tiktok m_tictok;
    private MyMainReceiver myMainReceiver;
    /**
     * onStart sets it back to true; the first disconnect failure in write() clears it, so the
     * Bluetooth screen opens at most once per start.
     */
    private boolean check_connext = true;
    private ArrayList<M_Tiktok.ItemListDTO> dataList_sort = new ArrayList<>();
    private ArrayList<M_Tiktok.ItemListDTO> dataList = new ArrayList<>();
    /**
     * Per-index selection flags passed to the adapter together with dataList; each change of
     * selection rebuilds it as a new list.
     */
    private ArrayList<Boolean> dataList_select = new ArrayList<>();
    private int textlength = 0;
    /**
     * When true, the next fetch result is appended to dataList instead of replacing it. The
     * advance past the last item sets it; refresh and onStart clear it.
     */
    private boolean chcek_laod_more = false;
    /**
     * These dialogs are created only when an OPEN broadcast arrives, so they are null before that.
     */
    private DialogReMoteMenu reMoteMenu = null;
    private DialogReMoteMenuNumber reMoteMenunumber = null;
    private MovableFloatingActionButton floatingActionButton;
    private Button btHistory, btntiktokforyou;

    @Override
    protected void onDestroy() {
        Dialog_dismiss();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tiktok_login);

        headerView = findViewById(R.id.headerView);
        headerView.setTextTitle("Tiktok");

        rvvod = findViewById(R.id.rvvod);
        btHistory = findViewById(R.id.btHistory);
        btntiktokforyou = findViewById(R.id.btntiktokforyou);

        btHistory.setOnClickListener(this);
        btntiktokforyou.setOnClickListener(this);

        floatingActionButton = findViewById(R.id.floatingAction);
        // Hides itself and broadcasts POSITION=OPEN; MyMainReceiver, registered in onStart,
        // answers by showing the remote menu dialog.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION", "OPEN");
                getApplicationContext().sendBroadcast(intent);
            }
        });

        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner stops and nothing is fetched, so the current list
                // stays as it is.
                if (isOnline()) {
                    chcek_laod_more = false;
                    swipeRefreshLayout.setRefreshing(true);
                    // Restart from the first item and make the result replace the list instead of
                    // appending to it.
                    position_set = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Load_data_GetAllTictok();
                        }
                    });
                } else {
                    chcek_laod_more = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The spinner runs until SetData_offline or DataFinish stops it; the first fetch itself is
        // started in onStart, after onCreate.
        swipeRefreshLayout.setRefreshing(true);
        SetPartnerList();
    }

    @Override
    public void onClick(View v) {
        // Both tabs fetch the same "tiktok" data and differ only in which button is styled as
        // active. chcek_laod_more is not reset here, so the result is appended if a load-more was
        // pending.
        if (v.equals(btHistory)) {
            btHistory.setBackgroundResource(R.drawable.bg_d_button_tiktok);
            btHistory.setTextColor(getResources().getColor(R.color.text_chanel));
            btntiktokforyou.setTextColor(getResources().getColor(R.color.text_chanel));
            btntiktokforyou.setBackgroundColor(getResources().getColor(R.color.transparent));
            swipeRefreshLayout.setRefreshing(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Load_data_GetAllTictok();
                }
            });
        } else if (v.equals(btntiktokforyou)) {
            btntiktokforyou.setBackgroundResource(R.drawable.bg_d_button_tiktok);
            btntiktokforyou.setTextColor(getResources().getColor(R.color.text_chanel));
            btHistory.setTextColor(getResources().getColor(R.color.text_chanel));
            btHistory.setBackgroundColor(getResources().getColor(R.color.transparent));
            swipeRefreshLayout.setRefreshing(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Load_data_GetAllTictok();
                }
            });
        }
    }

    private void SetPartnerList() {
        // The two-column grid set a few lines below replaces this linear manager and is the one in
        // effect.
        rvvod.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterTiktok = new AdapterTiktoklogin(MainMenu_Tiktok_Login.this, dataList, dataList_select);
        rvvod.setAdapter(adapterTiktok);
        rvvod.setLayoutManager(new GridLayoutManager(this, 2));
        adapterTiktok.setOnItemClickListener(new AdapterTiktoklogin.ClickListener() {
            @Override
            public void OnItemClick(int position, View v) {
                // Each matching index gets true inserted in front of its false, so that index
                // reads true and later indices still read false, and the list grows by one per
                // match. Example with three items and a match at 1: [F], then [F,F], then [F,T,F],
                // then [F,T,F,F]. With duplicate ids, the last match sets position_set.
                String itemId = dataList.get(position).getId();
                dataList_select = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    dataList_select.add(i, false);
                    if (dataList.get(i).getId().equals(itemId)) {
                        position_set = i;
                        Confix.potition_tiktok = i;
                        dataList_select.add(i, true);

                    }
                }
                adapterTiktok.addAll(dataList, dataList_select);
                rvvod.invalidate();
                if (adapterTiktok != null) {
                    adapterTiktok.notifyDataSetChanged();
                }
                // Sends the chosen item's URL to the device at once.
                SetFunctionSetChanelClick();
            }

        });

        Dialog_dismiss();
    }

    /**
     * True when there is an active network that is connected or connecting; no active network
     * counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Clears check_pag first so that device notifications stop sending items, then opens the
        // main menu without calling super.
        check_pag = false;
        hideSoftKeyboard(this);
        Intent intent = new Intent(this, MenuS3AECMenuMain.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Confix.connext_home is true only while this activity is between onStart and onPause.
        Confix.connext_home = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Confix.connext_home = true;
        chcek_laod_more = false;
        // A new receiver is created on each start and onStop unregisters it, so the two calls must
        // stay paired or unregisterReceiver throws.
        myMainReceiver = new MyMainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, intentFilter);

        check_pag = true;
        // Subscribes to notifications on the shared characteristic. Each callback posts to the
        // main thread and compares the packet as a spaced lowercase hex string.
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
                                // Either of these two exact packets closes the dialog that
                                // sendUrlToStb opened with Dialog_show.
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {

                                    Dialog_dismiss();
                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    Dialog_dismiss();
                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")) {
                                    // No action for this response here.
                                } else {
                                    PSI_Debug.out(HexUtil.formatHexString(data, true));
                                }
                                PSI_Debug.out("" + HexUtil.formatHexString(data, true));
                            }
                        });
                    }
                });
        // Re-armed on each start so that a later disconnect can open the Bluetooth screen again.
        check_connext = true;
        // This already runs on the main thread, so runOnUiThread starts the fetch at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Load_data_GetAllTictok();
            }
        });
    }


    private void Load_data_GetAllTictok() {
        // DataFinish accepts only results whose Name is "tiktok", the name passed here.
        RequestHandler.getInstance().API_TikTok(this, "tiktok", new RequestListener() {
            @Override
            public void onSuccess(HashMap<String, Object> resultData) {
                DataFinish(resultData);
            }
        });
    }

    /**
     * A missing Status throws on unboxing, and a missing Name throws on equals when Status is
     * true. Parsing happens on the calling thread. The list update is posted to the main thread,
     * with append or replace chosen by chcek_laod_more at this moment.
     */
    public void DataFinish(HashMap<String, Object> resultData) {
        Boolean status = (Boolean) resultData.get("Status");
        final String codeData = (String) resultData.get("Data");
        String mNamedata = (String) resultData.get("Name");
        PSI_Debug.out(status + "tiktok" + codeData);
        if (status) {
            if (mNamedata.equals("tiktok")) {

                m_tictok = new Gson().fromJson(codeData, M_Tiktok.class);
                if (chcek_laod_more) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SetData_Loadmore(codeData);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SetData_offline(codeData);
                        }
                    });
                }

            }
        } else {
            // On failure the spinner stops and an alert is shown; dataList and position_set are
            // left unchanged.
            swipeRefreshLayout.setRefreshing(false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog.Alert(MainMenu_Tiktok_Login.this, "Network Error");
                }
            });


        }
    }

    /**
     * Treats the default-charset bytes of s as one unsigned number and prints it in hex. For
     * example, "AB" gives bytes 65 and 66, which is 0x4142, printed "4142". Leading zero bytes are
     * dropped, and an empty string gives "0".
     */
    public static String toHexString(String s) {
        return String.format("%x", new BigInteger(1, s.getBytes()));
    }


    private void dismissDialogAll() {
        Dialog_dismiss();
    }

    /**
     * Does nothing unless the input method is active and some view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A Mac value of "-" hides the floating button; any other value shows it.
        if (Confix.Mac.equals("-")) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }


        // A second subscription on the same characteristic with its own callback. Here one packet
        // resets the stored wifi credentials and another advances the selection.
        BleManager.getInstance().notify(Confix.bleDevice_login, Confix.ServicegetUuid, Confix.getUuid,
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
                                PSI_Debug.out(" onCharacteristicChanged" + HexUtil.formatHexString(data, true));
                                // Writes "-" as the wifi username and password, both in their
                                // preferences files and in Confix.wifiusernameS; commit writes
                                // each synchronously.
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 02 5b 45 5d 00 00 00 00 00 00 00 00 00")) {

                                    SharedPreferences.Editor editor_Preferences = getSharedPreferences("WIFIUSRNAME", MODE_PRIVATE).edit();
                                    editor_Preferences.putString("wifiusername", "-");
                                    editor_Preferences.commit();

                                    SharedPreferences.Editor editor_password = getSharedPreferences("WIFIPASSWORD", MODE_PRIVATE).edit();
                                    editor_password.putString("wifipassword", "-");
                                    editor_password.commit();
                                    Confix.wifiusernameS = "-";
                                } else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")) {
                                    // On this packet the selection advances by one item.
                                    PSI_Debug.out("" + (dataList.size() - 1) + chcek_laod_more);
                                    PSI_Debug.out("" + position_set + chcek_laod_more);
                                    // At the last index, for example size 4 with position_set 3,
                                    // position_set becomes 4 (one past the end) and the next page
                                    // is fetched for appending. SetData_Loadmore then sends item
                                    // 4, or wraps to 0 if the page is empty.
                                    if (position_set == dataList.size() - 1) {
                                        position_set++;
                                        chcek_laod_more = true;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PSI_Debug.out("" + chcek_laod_more);
                                                Load_data_GetAllTictok();
                                            }
                                        });


                                    } else {
                                        // In every other case, advance. Only while check_pag is
                                        // set, send the new item and mark it selected.
                                        position_set++;


                                        if (check_pag) {
                                            // The URL is sent before the flags are rebuilt; both
                                            // use the position_set that has already been
                                            // incremented.
                                            SetFunctionSetChanelClick();
                                            dataList_select = new ArrayList<>();
                                            // Uses the same insert-in-front pattern as the item
                                            // click, so only position_set reads true.
                                            for (int i = 0; i < dataList.size(); i++) {
                                                dataList_select.add(i, false);
                                                if (position_set == i) {

                                                    dataList_select.add(i, true);
                                                }

                                            }
                                            adapterTiktok.addAll(dataList, dataList_select);
                                            rvvod.invalidate();
                                            if (adapterTiktok != null) {
                                                adapterTiktok.notifyDataSetChanged();
                                            }
                                        }


                                    }
                                }
                            }
                        });
                    }
                });
    }

    private void SetFunctionSetChanelClick() {
        // position_set must be a valid index here. A 46-character URL takes the piece-by-piece
        // path through Set_ByteMore10 with a nine-byte header; a URL of any other length goes
        // through sendUrlToStb with no title.
        String mUrl = dataList.get(position_set).getVideo().getDownloadAddr();
        if (mUrl.length() == 46) {
            byte[] urlBytes = null;
            urlBytes = mUrl.getBytes();

            // The length byte comes from Confix.ASCII_hex at the byte count plus 2, which is index
            // 48 for a 46-byte URL.
            byte[] open_cmd = {91, 83, 93, 0x08, 0x05, 0, Confix.ASCII_hex[urlBytes.length + 2], 0x01, 0x01};

            // Always true here, because a 46-character string has at least 46 bytes.
            if (urlBytes.length > 15) {
                Set_ByteMore10(urlBytes, open_cmd);
            }
        } else {

            // An empty title skips the title frame, so only the URL frame is sent.
            sendUrlToStb("", mUrl, true);
        }

    }

    /**
     * Replaces the whole list with the fetched page, and playback restarts from its first item. A
     * null item list throws into the catch, which only stops the spinner and closes the dialog.
     */
    private void SetData_offline(String listdata) {
        try {
            if (m_tictok.getItemList().size() > 0) {

                // The model is published to Confix.getm_tictok only when the page has items.
                Confix.getm_tictok = m_tictok;
                dataList_select = new ArrayList<>();


                // All flags start false, so nothing is marked selected after a fresh load, even
                // though position_set goes back to 0.
                for (int i = 0; i < m_tictok.getItemList().size(); i++) {
                    dataList_select.add(i, false);
                }

                dataList = new ArrayList<>();
                dataList.addAll(m_tictok.getItemList());
                position_set = 0;
                adapterTiktok.addAll(dataList, dataList_select);
                swipeRefreshLayout.setRefreshing(false);
                Dialog_dismiss();
            } else {
                // An empty page keeps the current list and does not call Dialog_dismiss.
                swipeRefreshLayout.setRefreshing(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            Dialog_dismiss();
        }
    }

    private void SetData_Loadmore(String listdata) {
        try {
            if (m_tictok.getItemList().size() > 0) {

                for (int i = 0; i < m_tictok.getItemList().size(); i++) {
                    dataList_select.add(i, false);
                }

                dataList.addAll(m_tictok.getItemList());

                PSI_Debug.out(dataList_select.size() + "dataList" + dataList.size());
                dataList_select = new ArrayList<>();
                // Rebuilds the flags over the whole grown list and marks position_set, which after
                // an advance past the end is the first item of the new page.
                for (int i = 0; i < dataList.size(); i++) {
                    dataList_select.add(i, false);
                    if (position_set == i) {

                        dataList_select.add(i, true);
                    }

                }
                adapterTiktok.addAll(dataList, dataList_select);
                rvvod.invalidate();
                if (adapterTiktok != null) {
                    adapterTiktok.notifyDataSetChanged();
                }


            } else if (position_set == dataList.size()) {
                // An empty page after the last item: playback restarts from the first item.
                position_set = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failed parse, such as a null item list, also wraps back to the first item.
            position_set = 0;
        }
        // Sends whatever item position_set now names, whether the page added items, the index
        // wrapped to 0, or it stayed unchanged; nothing is sent after onStop.
        if (check_pag) {
            SetFunctionSetChanelClick();

        }
    }

    /**
     * Handles the Confix.Type_Brod broadcast. OPEN creates both remote dialogs and shows the menu.
     * Any other POSITION hides both and shows the floating button again, which relies on an OPEN
     * having arrived first, since only that creates the dialogs.
     */
    private class MyMainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(Confix.Type_Brod)) {
                if (intent.getStringExtra("POSITION").equals("OPEN")) {
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainMenu_Tiktok_Login.this);
                } else {
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The null check is needed because the menu exists only after an OPEN broadcast.
     */
    public void Dialog_dismissMoteMenu() {
        if (reMoteMenu != null) {
            reMoteMenu.disbleshowDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared before the receiver from onStart is released, so notifications that arrive after
        // stop no longer send items.
        check_pag = false;
        Dialog_dismissMoteMenu();
        unregisterReceiver(myMainReceiver);
    }

    /**
     * Shows the progress dialog, then builds and sends the frames on a new thread, so the sleeps
     * in sendCmdToStb stay off the main thread.
     */
    private void sendUrlToStb(String titleSend, String mUrl, boolean mSwitch) {
        Dialog_show();
        new Thread() {
            public void run() {
                if (mSwitch) {
                    if (titleSend.length() != 0) {
                        byte[] open_cmd_t = new byte[1025];
                        open_cmd_t[0] = 91;
                        open_cmd_t[1] = 83;
                        open_cmd_t[2] = 93;
                        open_cmd_t[3] = 0x30;
                        open_cmd_t[4] = 0x08;
                        // Title frame: start bytes 91 83 93, then 0x30 0x08, a two-byte big-endian
                        // length of title plus 3, 0x01 0x01, a flag byte, the title and the end
                        // bytes 91 69 93, copied into an array cut to its used length. A
                        // 5-character title gives length 8 (0x00 0x08) and an 18-byte frame.
                        int dataLen = (titleSend.length() + 1 + 2);
                        open_cmd_t[5] = (byte) ((dataLen & 0xFF00) >> 8);
                        open_cmd_t[6] = (byte) (dataLen & 0xFF);
                        open_cmd_t[7] = 0x01;    //L1
                        open_cmd_t[8] = 0x01;    //L2
                        // The flag byte is 2 in this branch and 1 in the other branch; that byte
                        // is the only difference between the two branches.
                        open_cmd_t[9] = (byte) (true ? 2 : 1);   //DATA
                        System.arraycopy(titleSend.getBytes(), 0, open_cmd_t, 10, titleSend.length());
                        open_cmd_t[10 + titleSend.length()] = 91;
                        open_cmd_t[10 + titleSend.length() + 1] = 69;
                        open_cmd_t[10 + titleSend.length() + 2] = 93;

                        byte[] cmd = new byte[10 + titleSend.length() + 3];

                        System.arraycopy(open_cmd_t, 0, cmd, 0, cmd.length);
                        sendCmdToStb(cmd);

                    }
                    PSI_Debug.out("url " + mUrl.length());
                    byte[] open_cmd = new byte[1025];
                    open_cmd[0] = 91;
                    open_cmd[1] = 83;
                    open_cmd[2] = 93;
                    if (titleSend.length() != 0) {
                        open_cmd[3] = 0x30;
                        open_cmd[4] = 0x05;
                    } else {
                        open_cmd[3] = 0x30;
                        open_cmd[4] = 0x05;

                    }

                    // URL frame: the same start and end bytes, then 0x30 0x05, length = URL length
                    // + 2 written high byte then low byte, 0x01 0x01 and the URL. A 30-character
                    // URL gives 0x00 0x20 and a 42-byte frame. The 1025-byte buffer fits URLs of
                    // up to 1013 characters, and the lengths count characters, so they match the
                    // bytes only for single-byte text.
                    int dataLen = (mUrl.length() + 2);
                    open_cmd[5] = (byte) ((dataLen & 0xFF00) >> 8);
                    open_cmd[6] = (byte) (dataLen & 0xFF);
                    open_cmd[7] = 0x01;    //L1
                    open_cmd[8] = 0x01;    //L2
                    System.arraycopy(mUrl.getBytes(), 0, open_cmd, 9, mUrl.length());
                    open_cmd[9 + mUrl.length()] = 91;
                    open_cmd[9 + mUrl.length() + 1] = 69;
                    open_cmd[9 + mUrl.length() + 2] = 93;

                    byte[] cmd = new byte[9 + mUrl.length() + 3];

                    System.arraycopy(open_cmd, 0, cmd, 0, cmd.length);
                    sendCmdToStb(cmd);
                    // Reached after sendCmdToStb has handed every piece to BleWrite.
                    dismissDialogAll();

                } else {
                    if (titleSend.length() != 0) {
                        byte[] open_cmd_t = new byte[1025];
                        open_cmd_t[0] = 91;
                        open_cmd_t[1] = 83;
                        open_cmd_t[2] = 93;
                        open_cmd_t[3] = 0x30;
                        open_cmd_t[4] = 0x08;
                        int dataLen = (titleSend.length() + 1 + 2);
                        open_cmd_t[5] = (byte) ((dataLen & 0xFF00) >> 8);
                        open_cmd_t[6] = (byte) (dataLen & 0xFF);
                        open_cmd_t[7] = 0x01;    //L1
                        open_cmd_t[8] = 0x01;    //L2
                        open_cmd_t[9] = (byte) (false ? 2 : 1);   //DATA
                        System.arraycopy(titleSend.getBytes(), 0, open_cmd_t, 10, titleSend.length());
                        open_cmd_t[10 + titleSend.length()] = 91;
                        open_cmd_t[10 + titleSend.length() + 1] = 69;
                        open_cmd_t[10 + titleSend.length() + 2] = 93;

                        byte[] cmd = new byte[10 + titleSend.length() + 3];

                        System.arraycopy(open_cmd_t, 0, cmd, 0, cmd.length);
                        sendCmdToStb(cmd);
                    }
                    PSI_Debug.out("url " + mUrl.length());
                    byte[] open_cmd = new byte[1025];
                    open_cmd[0] = 91;
                    open_cmd[1] = 83;
                    open_cmd[2] = 93;
                    if (titleSend.length() != 0) {
                        open_cmd[3] = 0x30;
                        open_cmd[4] = 0x05;
                    } else {
                        open_cmd[3] = 0x30;
                        open_cmd[4] = 0x05;

                    }

                    int dataLen = (mUrl.length() + 2);
                    open_cmd[5] = (byte) ((dataLen & 0xFF00) >> 8);
                    open_cmd[6] = (byte) (dataLen & 0xFF);
                    open_cmd[7] = 0x01;    //L1
                    open_cmd[8] = 0x01;    //L2
                    System.arraycopy(mUrl.getBytes(), 0, open_cmd, 9, mUrl.length());
                    open_cmd[9 + mUrl.length()] = 91;
                    open_cmd[9 + mUrl.length() + 1] = 69;
                    open_cmd[9 + mUrl.length() + 2] = 93;

                    byte[] cmd = new byte[9 + mUrl.length() + 3];

                    System.arraycopy(open_cmd, 0, cmd, 0, cmd.length);
                    sendCmdToStb(cmd);
                    dismissDialogAll();
                }
            }
        }.start();
    }

    private final int AndroidCmdPieceLen = 19;  //傳送時 , command 分段時, 每段 command 之長度
    private final int AndroidCmdstartLen = 20;  //傳送時 , 第一段 command 之長度

    /**
     * The first piece carries 20 frame bytes, and each later piece carries 93 followed by 19 frame
     * bytes. Example with 42 bytes: 22 bytes remain, 22/19 = 1 piece with remainder 3, plus 1 for
     * the tail, plus 1 for the first piece, giving 3 pieces: bytes 0 to 19, then 20 to 38, then 39
     * to 41.
     */
    private void sendCmdToStb(byte[] cmdBuf) {
        if (cmdBuf.length > AndroidCmdstartLen) {
            int nMoreCmdLen = cmdBuf.length - AndroidCmdstartLen;
            int nMoreCmdCount = nMoreCmdLen / AndroidCmdPieceLen;
            int nRemainder = nMoreCmdLen % AndroidCmdPieceLen;

            if (nRemainder != 0) {  // 最後一段尾數
                nMoreCmdCount = nMoreCmdCount + 1;
            }
            nMoreCmdCount = nMoreCmdCount + 1;

            // In this split path every piece is a 20-byte array, so the last piece is zero-padded
            // after its tail.
            for (int count = 0; count < nMoreCmdCount; count = count + 1) {
                byte[] as20ByteCmd = new byte[AndroidCmdstartLen];
                if (count != 0) {
                    if ((nMoreCmdCount - 1) == count) {  // 最後一段尾數
                        as20ByteCmd[0] = 93;  // ]
                        System.arraycopy(cmdBuf, AndroidCmdstartLen + (count - 1) * AndroidCmdPieceLen, as20ByteCmd, 1,
                                nRemainder != 0 ? nRemainder : AndroidCmdPieceLen);
                    } else {
                        as20ByteCmd[0] = 93;  // ]
                        System.arraycopy(cmdBuf, AndroidCmdstartLen + (count - 1) * AndroidCmdPieceLen, as20ByteCmd, 1, AndroidCmdPieceLen);
                    }
                } else {  // 第一段
                    System.arraycopy(cmdBuf, 0, as20ByteCmd, 0, AndroidCmdstartLen);
                }

                try {
                    // In the split path a 200 ms pause comes before every piece, the first one
                    // included, and it blocks the calling thread.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleWrite(as20ByteCmd);
            }
        } else {
            // A frame of 20 bytes or fewer goes out in a single write at its own length.
            BleWrite(cmdBuf);
        }
    }

    /**
     * Writes one piece without waiting for the callback of the previous write; pacing comes only
     * from the sleeps in sendCmdToStb. On a disconnect failure it closes the dialog and clears
     * check_connext, but unlike write() it opens no screen.
     */
    private void BleWrite(byte[] open_cmd) {
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                open_cmd,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        String s_send_callback = null;
                        try {
                            s_send_callback = new String(justWrite, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PSI_Debug.out("justWrite " + s_send_callback);

                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {

                        if (exception.getDescription().equals("This device not connect!")) {
                            Dialog_dismiss();
                            if (check_connext) {
                                check_connext = false;
                            }
                        }
                    }
                });
    }

    /**
     * State for the chunked send: commandList holds the pieces in order, count_write is the index
     * of the next one to write, and check_write marks that the last source byte has been reached.
     */
    private byte[] writeValue = null;
    int count_write = 0;
    ArrayList<byte[]> commandList = new ArrayList<byte[]>();
    boolean check_write = false;

    /**
     * Starts from the nine header bytes and cuts the URL into 20-byte pieces, each continuation
     * piece beginning with 93, with the end bytes 91 69 93 at the tail. For 46 bytes: piece 1
     * holds the 9 header bytes and URL bytes 0 to 10, piece 2 holds 93 and bytes 11 to 29, and
     * piece 3 holds 93, bytes 30 to 45 and the three end bytes, which makes 20 bytes.
     */
    private void Set_ByteMore10(byte[] urlBytes, byte[] open_cmd) {

        check_write = false;
        commandList = new ArrayList<byte[]>();
        ArrayList<Byte> sendbyte = new ArrayList();

        for (int i = 0; i < open_cmd.length; i++) {
            sendbyte.add(open_cmd[i]);

        }
        int payloadCount = 0;
        for (int i = 0; i < urlBytes.length; i++) {
            // check_write turns true on the last source byte, so the next Cheng_Chanel call starts
            // sending the queued pieces.
            if (i == urlBytes.length - 1) {
                check_write = true;
            }
            // The first piece holds the header and up to 11 URL bytes (20 minus 9).
            if (i < (AndroidCmdstartLen - 9)) {
                sendbyte.add(urlBytes[i]);
                payloadCount = payloadCount + 1;

                if (sendbyte.size() == 20) {
                    PSI_Debug.out("Send open " + i);
                    Cheng_Chanel(sendbyte);
                    sendbyte = new ArrayList();
                    sendbyte.add((byte) 93);

                }
            } else {
                payloadCount = payloadCount + 1;
                sendbyte.add(urlBytes[i]);

                if (sendbyte.size() == 20) {
                    PSI_Debug.out("Send 2 " + i);
                    Cheng_Chanel(sendbyte);
                    sendbyte = new ArrayList();
                    sendbyte.add((byte) 93);
                    // When the last byte exactly fills a piece, the end bytes go into a piece of
                    // their own.
                    if (i == urlBytes.length - 1) {
                        sendbyte.add((byte) 91);
                        sendbyte.add((byte) 69);
                        sendbyte.add((byte) 93);
                        Cheng_Chanel(sendbyte);
                    }
                } else {
                    if (i == urlBytes.length - 1) {

                        // The three end bytes have to fit in 20 bytes. Below 18 they all fit; at
                        // 18 or 19 they are split, and the overflow piece starts with the usual 93
                        // and then carries the rest.
                        if (sendbyte.size() < 18) {
                            sendbyte.add((byte) 91);
                            sendbyte.add((byte) 69);
                            sendbyte.add((byte) 93);
                            Cheng_Chanel(sendbyte);

                        } else if (sendbyte.size() == 18) {
                            sendbyte.add((byte) 91);
                            sendbyte.add((byte) 69);
                            Cheng_Chanel(sendbyte);
                            sendbyte = new ArrayList();
                            sendbyte.add((byte) 93);
                            sendbyte.add((byte) 93);
                            Cheng_Chanel(sendbyte);
                        } else if (sendbyte.size() == 19) {
                            sendbyte.add((byte) 91);

                            Cheng_Chanel(sendbyte);
                            sendbyte = new ArrayList();
                            sendbyte.add((byte) 93);
                            sendbyte.add((byte) 69);
                            sendbyte.add((byte) 93);
                            Cheng_Chanel(sendbyte);
                        }
                        PSI_Debug.out("Send Close " + payloadCount);
                    }
                }

            }
        }


    }

    /**
     * Copies the list into a new array and queues it. Pieces only queue until check_write is set;
     * then the flag is cleared and write() starts from index 0. Pieces queued right after that
     * call, such as a split end marker, still go out, because write() checks commandList.size()
     * again after each 500 ms delay.
     */
    private void Cheng_Chanel(ArrayList<Byte> sendbyte) {
        writeValue = new byte[sendbyte.size()];
        for (int i = 0; i < sendbyte.size(); i++) {
            writeValue[i] = sendbyte.get(i);
        }
        commandList.add(writeValue);
        if (check_write) {
            check_write = false;

            count_write = 0;
            write();
        }
    }

    /**
     * Writes commandList[count_write] and, 500 ms after each success, the next piece, so pieces
     * go out one at a time in order; after the last one the dialog is closed.
     */
    private void write() {

        try {
            String s = new String(commandList.get(count_write), "UTF-8");
            PSI_Debug.out(count_write + " String " + s);
        } catch (Exception e) {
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
                        // Moves on only after a confirmed write plus 500 ms, so a failed write
                        // ends the chain here.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                count_write = count_write + 1;
                                if (count_write < commandList.size()) {
                                    PSI_Debug.out("onWriteSuccess write");

                                    write();
                                }
                                // Checked after the increment, so the success of the last piece
                                // closes the dialog.
                                if (count_write == commandList.size()) {
                                    PSI_Debug.out("onWriteSuccess dismissDialogAll");
                                    dismissDialogAll();
                                }
                            }
                        }, 500);

                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // Only a disconnect opens the Bluetooth screen, and check_connext limits
                        // that to once until onStart sets it again; any other failure is ignored.
                        if (exception.getDescription().equals("This device not connect!")) {
                            if (check_connext) {
                                check_connext = false;
                                Intent intent = new Intent(MainMenu_Tiktok_Login.this, MainActivity_BluetoothFastBle_S3.class);
                                startActivity(intent);
                            }
                        }
                    }
                });

    }
}
