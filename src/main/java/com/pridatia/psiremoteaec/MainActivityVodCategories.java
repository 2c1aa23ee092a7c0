/*
 * Lists video-on-demand categories and their videos from a language-specific VOD API, and sends a
 * chosen video's URL to a set-top box over BLE. Loading runs as a chain through DataFinish: the
 * category list triggers a video-list request for categoryIndex, a tapped video triggers a detail
 * request, the detail's URL is framed and written in 20-byte BLE packets on a worker thread, and
 * then a click report is posted whose reply opens a detail screen. Server responses and user taps
 * share state through GlobalVar and the categoryIndex and position_click fields. A broadcast
 * receiver, live only between onStart and onStop, opens or closes the remote-control menu dialogs.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.Dialog;
import DialogCreate.DialogReMoteMenu;
import DialogCreate.DialogReMoteMenuNumber;

import Services.GlobalVar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.clj.blesample.adapter.AdapterVODCat;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.pridatia.PSIRemote.API.RequestHandler;
import com.pridatia.PSIRemote.API.RequestListener;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Implements DialogClickInterface so dialogs shown from here can report their button presses back
 * to this activity.
 */
public class MainActivityVodCategories extends HeaderActivity implements DialogClickInterface {
    private String url_;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdapterVODCat adapter;
    private RecyclerView rv;
    private LinearLayout inLaycat;
    private String searchS="";
    private HeaderView headerView;
    private int position_click=0;
    private MovableFloatingActionButton floatingActionButton;
    @Override
    public void onClickPositiveButton(DialogInterface pDialog, int pDialogIntefier) {
        // Only identifier 0 dismisses the dialog; any other identifier leaves it open.
        if (pDialogIntefier == 0) {
            pDialog.dismiss();
        }
    }
    @Override
    public void onClickNegativeButton(DialogInterface pDialog, int pDialogIntefier) {

    }
    private MyMainReceiver myMainReceiver;
    private DialogReMoteMenu reMoteMenu=null;
    private DialogReMoteMenuNumber reMoteMenunumber=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_categoriesl);
        inLaycat = findViewById(R.id.shapeLayout);
        headerView = findViewById(R.id.headerView);
        headerView.setTextTitle("Video on demand");
        // A language code of "KH" selects one base path and any other value selects the other;
        // every request later appends its endpoint name (GetAllCategories, GetVodByCategoryId,
        // GetVodDetail, SetVodClick) to url_.
        if (Confix.lng.equals("KH")) {
            url_ = "http://vod-api.example/kh/vod/api/youtube/v1/";
        } else {
            url_ = "http://vod-api.example/mm/vod/api/youtube/v1/";
        }
        floatingActionButton = findViewById(R.id.floatingAction);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself while the menu is open; MyMainReceiver shows it again on
                // any broadcast whose POSITION is not "OPEN".
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION","OPEN");
                // The broadcast carries the same action MyMainReceiver is registered for in
                // onStart, so the menu opens only while the activity is started.
                getApplicationContext().sendBroadcast(intent);
                Log.d("Test", "MovableFloatingActionButton");
            }
        });
        rv = findViewById(R.id.rvTimeStamp);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL    , false));
        GlobalVar.getInstance(this);
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (GlobalVar.isOnline(MainActivityVodCategories.this)) {
                    Dialog_show();
                    // The swipe indicator is stopped at once, so Dialog_show alone marks the
                    // pending load until DataFinish calls Dialog_dismiss.
                    swipeRefreshLayout.setRefreshing(false);
                    HashMap<String, Object> map = new HashMap<>();
                    // The fourth argument is the name DataFinish later compares with the
                    // response's Name entry to pick its branch.
                    RequestHandler.getInstance().postRequest_VOD(MainActivityVodCategories.this, url_ + "GetAllCategories", map, "GetAllCategories", new RequestListener() {
                        @Override
                        public void onSuccess(HashMap<String, Object> resultData) {
                            DataFinish(resultData);
                        }
                    });
                } else {
                    Dialog.Alert(MainActivityVodCategories.this, "Not connect network");
                }
            }
        });
        // Initial load: the same request as a swipe refresh, run once when the activity is
        // created.
        if (GlobalVar.isOnline(MainActivityVodCategories.this)) {
            Dialog_show();
            HashMap<String, Object> map = new HashMap<>();
            RequestHandler.getInstance().postRequest_VOD(MainActivityVodCategories.this, url_ + "GetAllCategories", map, "GetAllCategories", new RequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> resultData) {
                    DataFinish(resultData);
                }
            });
        } else {
            Dialog.Alert(MainActivityVodCategories.this, "Not connect network");
        }
    }

    /**
     * Single handler for every VOD response, dispatched on the Name entry. Each successful step
     * stores the raw Data string through a GlobalVar setter and then either fires the next request
     * or updates the screen, so the steps must run in the order categories, video list, detail,
     * click report.
     */
    public void DataFinish(HashMap<String, Object> resultData) {
        Boolean codeStatus_ = (Boolean) resultData.get("Status");
        String codeData = (String) resultData.get("Data");
        String codeName = (String) resultData.get("Name");
        PSI_Debug.out("codeData "+ codeData);
        // A false Status from any of the four requests dismisses the progress dialog and shows one
        // alert; nothing is retried.
        if (codeStatus_) {
            if (codeName.equals("GetAllCategories")) {
                // No Dialog_dismiss in this branch, so the progress dialog stays up across the
                // chained video-list request and is closed in the GetVodByCategoryId branch.
                GlobalVar.setVODAllCategories(codeData);
                SetCategories();
                HashMap<String, Object> map = new HashMap<>();
                // Right after the categories load, the VOD list for categoryIndex is requested. This
                // is 0 at first, otherwise the last clicked index. The index must still exist in
                // the new list after a refresh.
                map.put("category_id", GlobalVar.getVODAllCategories_m().getCategoryList().get(categoryIndex).getCategory_id());
                RequestHandler.getInstance().postRequest_VOD(this, url_ + "GetVodByCategoryId", map, "GetVodByCategoryId", new RequestListener() {
                    @Override
                    public void onSuccess(HashMap<String, Object> resultData) {
                        DataFinish(resultData);
                    }
                });
            } else if (codeName.equals("GetVodByCategoryId")) {
                // Stored before SetGetVodByCategoryId because the adapter and its click listener
                // read the list back from GlobalVar.
                GlobalVar.setVODGetVodByCategoryId(codeData);
                Dialog_dismiss();
                SetGetVodByCategoryId();
            }else if(codeName.equals("GetVodDetail")){
                GlobalVar.setVODGetVodDetail(codeData);
                Dialog_dismiss();
                String urlxs;
                // position_click still holds the tapped row. When that row's
                // has_one_episode_status is 1 the detail's own video URL is used; any other value
                // plays the first episode of the first season.
                if(GlobalVar.getVODGetVodByCategoryId_m().getVodList().get(position_click).getHas_one_episode_status()==1){
                    urlxs=GlobalVar.getVODGetVodDetail_m().getVodData().getVideo_url();
                }else{
                     urlxs=GlobalVar.getVODGetVodDetail_m().getVodData().getVod_season().get(0).getVod_season_episode().get(0).getVod_video_url();
                }

                // An empty style means only the URL frame is built; onPlayNow is read only when
                // building the style frame, so it has no effect here.
                sendUrlToStb("",urlxs,true);
            }else if(codeName.equals("SetVodClick")){
                Dialog_dismiss();
                Intent intent;
                // The same has_one_episode_status test as the GetVodDetail branch picks which
                // detail activity opens.
                if(GlobalVar.getVODGetVodByCategoryId_m().getVodList().get(position_click).getHas_one_episode_status()==1){
                    intent = new Intent(MainActivityVodCategories.this, MainActivityVODDetail.class);
                }else{
                    intent = new Intent(MainActivityVodCategories.this, MainActivityVODDetailEpisode.class);
                }
                    startActivity(intent);
            }
        } else {
            Dialog_dismiss();
            Dialog.Alert(this, "Network Error");
        }
    }


    /**
     * Index of the last category loaded. A swipe refresh reloads this category rather than the
     * first one.
     */
    int categoryIndex=0;
    private void SetCategories() {
        // Old views are removed first so a refresh replaces the category row instead of appending
        // to it.
        inLaycat.removeAllViews();
        for (int i = 0; i < GlobalVar.getVODAllCategories_m().getCategoryList().size(); i++) {
            inLaycat.addView(getView(i));
        }
    }
    View getView(final int position) {
        View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.titemvodcat, null);
        ImageView imageView = v.findViewById(R.id.screen_shot);
        // Glide shows the app logo as a placeholder until the cover image loads.
        Glide.with(this).load(GlobalVar.getVODAllCategories_m().getCategoryList().get(position).getCategory_cover()).placeholder(R.drawable.logo_psi).into(imageView);
        TextView txt = v.findViewById(R.id.cat_name);
        txt.setText(GlobalVar.getVODAllCategories_m().getCategoryList().get(position).getCategory_name() + "");
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This entry is matched by its display name and opens the custom link screen
                // instead of loading videos.
                if (GlobalVar.getVODAllCategories_m().getCategoryList().get(position).getCategory_name().equals("Add Stream link")) {
                    Intent intent = new Intent(MainActivityVodCategories.this, MainActicityAddLinkCustom.class);
                    startActivity(intent);
                } else {
                    Dialog_show();
                    HashMap<String, Object> map = new HashMap<>();
                    // Set before the request so a later refresh reloads this category.
                    categoryIndex = position;
                    map.put("category_id", GlobalVar.getVODAllCategories_m().getCategoryList().get(position).getCategory_id());
                    RequestHandler.getInstance().postRequest_VOD(MainActivityVodCategories.this, url_ + "GetVodByCategoryId", map, "GetVodByCategoryId", new RequestListener() {
                        @Override
                        public void onSuccess(HashMap<String, Object> resultData) {
                            DataFinish(resultData);
                        }
                    });
                }
            }
        });
        return v;
    }
    private void SetGetVodByCategoryId() {
        // A new adapter is built for every video-list response and replaces the previous one on
        // the RecyclerView.
        adapter = new AdapterVODCat(MainActivityVodCategories.this, GlobalVar.getVODGetVodByCategoryId_m());
        rv.setAdapter(adapter);
        adapter.addAll(GlobalVar.getVODGetVodByCategoryId_m());
        adapter.setOnItemClickListener(new AdapterVODCat.ClickListener() {
            @Override
            public void OnItemClick(final int position, View v) {
                // Saved before the request because the GetVodDetail and SetVodClick branches of
                // DataFinish read it to choose the URL and the detail screen.
                position_click=position;
                Dialog_show();
                HashMap<String, Object> map = new HashMap<>();
                map.put("vod_id", GlobalVar.getVODGetVodByCategoryId_m().getVodList().get(position).getVod_id());
                RequestHandler.getInstance().postRequest_VOD(MainActivityVodCategories.this, url_ + "GetVodDetail", map, "GetVodDetail", new RequestListener() {
                    @Override
                    public void onSuccess(HashMap<String, Object> resultData) {
                        DataFinish(resultData);
                    }
                });
            }
        });
    }

    /**
     * Called from the sendUrlToStb worker thread after every frame has been handed to
     * sendCmdToStb; it moves the click report onto the UI thread.
     */
    private void dismissDialogAll() {
        MainActivityVodCategories.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SetVodClick();
            }
        });
    }
    @Override
    protected void onDestroy() {
        Dialog_dismiss();
        apiDestroy();
        super.onDestroy();
    }
    /**
     * Reports the vod_id from the stored detail; the reply goes to the SetVodClick branch of
     * DataFinish, which opens the detail screen.
     */
    private void SetVodClick(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("vod_id", GlobalVar.getVODGetVodDetail_m().getVodData().getVod_id());
        RequestHandler.getInstance().postRequest_VOD(MainActivityVodCategories.this, url_ + "SetVodClick", map, "SetVodClick", new RequestListener() {
            @Override
            public void onSuccess(HashMap<String, Object> resultData) {
                DataFinish(resultData);
            }
        });
    }
    //==========================Menu DPad==================================//
    public void Dialog_dismissMoteMenu() {
        if (reMoteMenu != null) {
            reMoteMenu.disbleshowDialog();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        Dialog_dismissMoteMenu();
        // Paired with the registration in onStart, so broadcasts are handled only while the
        // activity is visible.
        unregisterReceiver(myMainReceiver);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver is created on each start, matching the unregister in onStop.
        myMainReceiver = new MyMainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, filter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the button's visibility follows Confix.Mac when returning
        // from another screen.
        if(Confix.Mac.equals("-")){
            floatingActionButton.setVisibility(View.GONE);
        }else{
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }
    private  class MyMainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(Confix.Type_Brod)) {
                // Any POSITION other than "OPEN" closes both menu dialogs and shows the floating
                // button again.
                if(intent.getStringExtra("POSITION").equals("OPEN")){
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainActivityVodCategories.this);
                }else{
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Shows the progress dialog, then builds up to two frames on a worker thread: an optional
     * style frame and a URL frame. Each frame is sent through sendCmdToStb, which sleeps between
     * packets and therefore must stay off the UI thread.
     */
    private void sendUrlToStb(String urlstyle,String urls,boolean onPlayNow) {
        Dialog_show();
        Thread p = new Thread() {
            @Override
            public void run() {
                int charsTotal = 1024;
                int cmdhead_len = 10;
                int cmdfoot_len = 3;
                String url_style = "";
                byte[] frame = null;
                byte[] buffer = new byte[(charsTotal + 1)];
                // The style frame has a 10-byte header, the style text and a 3-byte footer. For a
                // 5-character style the frame is 18 bytes long.
                if (urlstyle.length() != 0) {
                    url_style = urlstyle;
                    buffer[0] = (byte) 0x5b;
                    buffer[1] = (byte) 0x53;
                    buffer[2] = (byte) 0x5d;
                    buffer[3] = (byte) 0x30;
                    buffer[4] = (byte) 0x4;
                    // The length field is written high byte first and equals the style length plus
                    // 3; for 5 characters bytes 5 and 6 are 0x00 and 0x08.
                    buffer[5] = (byte) (((url_style.length() + 1 + 2) & 0xFF00) >> 8);
                    buffer[6] = (byte) (((url_style.length() + 1 + 2) & 0xFF));
                    buffer[7] = (byte) 1;
                    buffer[8] = (byte) 1;
                    // buffer[9] is 2 when onPlayNow is true and 1 otherwise; the URL frame has no
                    // such byte.
                    if(onPlayNow) {
                        buffer[9] = (byte) 2;
                    }else{
                        buffer[9] = (byte) 1;
                    }
                   System.arraycopy(url_style.getBytes(), 0, buffer, cmdhead_len, url_style.length());
                    buffer[cmdhead_len + url_style.length()] = (byte) 0x5b;
                    buffer[cmdhead_len + url_style.length() + 1] = (byte) 0x45;
                    buffer[cmdhead_len + url_style.length() + 2] = (byte) 0x5d;
                    frame = new byte[cmdhead_len + url_style.length() + cmdfoot_len];
                    System.arraycopy(buffer, 0, frame, 0, cmdhead_len + url_style.length() + cmdfoot_len);

                    sendCmdToStb(frame);
                }
                String url_for_again = urls;
                buffer = new byte[(charsTotal + 1)];
                buffer[0] = (byte) 0x5b;
                buffer[1] = (byte) 0x53;
                buffer[2] = (byte) 0x5d;
                // buffer[4] is 0x5 when a style frame was sent before and 0x1 when it was not.
                if (urlstyle.length() != 0) {
                    buffer[3] = (byte) 0x30;
                    buffer[4] = (byte) 0x5;
                } else {
                    buffer[3] = (byte) 0x30;
                    buffer[4] = (byte) 0x1;
                }
                // The length field is the URL length plus 2, high byte first. For a 40-character
                // URL it is 42, so bytes 5 and 6 are 0x00 and 0x2A.
                buffer[5] = (byte) (((url_for_again.length() + 2) & 0xFF00) >> 8);
                buffer[6] = (byte) (((url_for_again.length() + 2) & 0xFF));
                buffer[7] = (byte) 1;
                buffer[8] = (byte) 1;
                // The URL starts at index 9 because this header is one byte shorter than the style
                // frame's header.
                System.arraycopy(url_for_again.getBytes(), 0, buffer, 8 + 1, url_for_again.length());
                buffer[8 + 1 + url_for_again.length()] = (byte) 0x5b;
                buffer[8 + 1 + url_for_again.length() + 1] = (byte) 0x45;
                buffer[8 + 1 + url_for_again.length() + 2] = (byte) 0x5d;
                // The frame is 9 + URL length + 3 bytes, which is 52 bytes for a 40-character URL.
                // The URL must be at most 1013 characters so that header, URL and footer fit the
                // 1025-byte buffer.
                frame = new byte[cmdhead_len - 1 + url_for_again.length() + cmdfoot_len];
                System.arraycopy(buffer, 0, frame, 0, cmdhead_len - 1 + url_for_again.length() + cmdfoot_len);
                sendCmdToStb(frame);
                // Runs only after both frames are written, so the click report never starts before
                // the URL is sent.
                dismissDialogAll();
            }
        };
        p.start();
    }

    /**
     * Payload bytes in each packet after the first; the first byte of those packets holds the 0x5d
     * marker.
     */
    private final int AndroidCmdPieceLen = 19;
    /**
     * Size of the first packet, and of every packet array, including the last one.
     */
    private final int AndroidCmdstartLen = 20;
    /**
     * Set to false after the first "not connected" toast so that toast appears at most once; this
     * class never sets it back to true.
     */
    private boolean check_connext = true;

    // Splits the command into BLE packets: a 20-byte head, then 19-byte pieces each prefixed with 0x5d
    private void sendCmdToStb(byte[] fullData) {
        // Worked example for 52 bytes: rmdData is 32, lastPackLen is 13 and packCnt is 1 + 1 + 1 =
        // 3. Packet 0 carries bytes 0 to 19, packet 1 carries the marker and bytes 20 to 38, and
        // packet 2 carries the marker, bytes 39 to 51 and six zero bytes.
        if (fullData.length > AndroidCmdstartLen) {
            int rmdData = fullData.length - AndroidCmdstartLen;
            int lastPackLen = rmdData % AndroidCmdPieceLen;
            int packCnt = (rmdData / AndroidCmdPieceLen);

            if (lastPackLen != 0) {
                packCnt += 1;
            }
            packCnt += 1; //head pack addition
            for (int i = 0; i < packCnt; i++) {
                byte[] myByteArray = new byte[AndroidCmdstartLen];
                if (i == 0) {
                    System.arraycopy(fullData, 0, myByteArray, 0, AndroidCmdstartLen);
                } else if (packCnt - 1 == i) {
                    myByteArray[0] = (byte) 0x5d;
                    // When the remainder divides evenly, the last packet carries a full 19 bytes
                    // instead of zero.
                    System.arraycopy(fullData, AndroidCmdstartLen + (i - 1) * AndroidCmdPieceLen, myByteArray, 1, lastPackLen != 0 ? lastPackLen : AndroidCmdPieceLen);
                } else {
                    myByteArray[0] = (byte) 0x5d;
                    System.arraycopy(fullData, AndroidCmdstartLen + (i - 1) * AndroidCmdPieceLen, myByteArray, 1, AndroidCmdPieceLen);
                }
                try {
                    // A 200 ms pause comes before every packet, including the first, which blocks
                    // the calling thread for packCnt × 200 ms.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleWrite(myByteArray);
            }
        } else {
            // Frames of 20 bytes or fewer are written as they are, with no marker, padding or
            // delay.
            BleWrite(fullData);
        }
    }

    private void BleWrite(byte[] bytes) {
        // Writes to the logged-in device and to the service and characteristic UUIDs stored in
        // Confix.
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                bytes,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        String rec = null;
                        try {
                            // The written bytes are decoded only for the debug log.
                            rec = new String(justWrite, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PSI_Debug.out("justWrite "+ rec);

                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {

                        // Only this exact failure description is handled: it closes the progress
                        // dialog and shows the wait toast once. Any other write failure is
                        // ignored.
                        if (exception.getDescription().equals("This device not connect!")) {
                            Dialog_dismiss();
                            if (check_connext) {
                                check_connext = false;
                                Toast.makeText(MainActivityVodCategories.this, "Please wait for the Bluetooth signal.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }
}
