/*
 * Shows one video-on-demand category's list and the detail of the selected item, and sends the
 * chosen video URL to a set-top box over Bluetooth LE. Tapping a row posts GetVodDetail to the VOD
 * API. DataFinish stores the reply in GlobalVar, redraws, and passes the URL to sendUrlToStb,
 * which frames it and has sendCmdToStb cut it into 20-byte BLE writes on a worker thread. After
 * the last write, SetVodClick posts the item's vod_id, and its reply closes the progress dialog.
 * The receiver and the BLE notify subscription are set up in onStart, and the receiver is removed
 * in onStop.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.clj.blesample.adapter.AdapterVODCat;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.pridatia.PSIRemote.API.RequestHandler;
import com.pridatia.PSIRemote.API.RequestListener;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderView;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.HashMap;

public class MainActivityVODDetail extends HeaderActivity implements DialogClickInterface {
    private String searchS = "";

    private HeaderView headerView;

    private MovableFloatingActionButton floatingActionButton;
    private MyMainReceiver myMainReceiver;

    private AsyncHttpClient httpClient;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Limits the Bluetooth-not-connected toast to one per start: BleWrite clears it on the first
     * such failure and onStart sets it again.
     */
    private boolean check_connext = true;
    /**
     * Base URL of the VOD API, chosen in onCreate; endpoint names such as GetVodDetail and
     * SetVodClick are appended to it.
     */
    private String url_ = "";

    private AdapterVODCat adapter;
    private RecyclerView rv;
    private LinearLayout viewCategoryNames;

    /**
     * Both remote dialogs are created together when the receiver gets OPEN and stay null until
     * then, which Dialog_dismissMoteMenu guards against.
     */
    private DialogReMoteMenu reMoteMenu = null;

    private DialogReMoteMenuNumber reMoteMenunumber = null;


    /**
     * BLE packets are 20 bytes: the first carries the first 20 frame bytes, and each later one is
     * a ']' marker plus up to 19 further frame bytes.
     */
    private final int AndroidCmdPieceLen = 19;
    private final int AndroidCmdstartLen  = 20;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vod_detail);

        headerView = findViewById(R.id.headerView);
        headerView.setTextTitle("Contents");


        // Confix.lng picks between two regional API bases; any value other than "KH" uses the
        // second.
        if (Confix.lng.equals("KH")){
            url_ = "http://api.example/kh/vod/api/youtube/v1/";
        }else{
            url_ = "http://api.example/mm/vod/api/youtube/v1/";
        }

        floatingActionButton = findViewById(R.id.floatingAction);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself and broadcasts OPEN; the MyMainReceiver registered in
                // onStart then shows the remote menu, and a later non-OPEN broadcast makes the
                // button visible again.
                floatingActionButton.setVisibility(View.GONE);

                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra ("POSITION","OPEN");
                getApplicationContext().sendBroadcast(intent);

                Log.d("Test", "MovableFloatingActionButton");

            }
        });

        rv = findViewById(R.id.rvTimeStamp);
        rv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        viewCategoryNames = findViewById(R.id.viewCategoryNames);

        httpClient = new AsyncHttpClient();
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (GlobalVar.isOnline(MainActivityVODDetail.this)){
                    Dialog_show();

                    HashMap<String,Object> param = new HashMap<>();
                    // The refresh reuses the category of the first stored item, so it needs the
                    // stored list to hold at least one item.
                    param.put("category_id",GlobalVar.getVODGetVodByCategoryId_m().getVodList().get(0).getVod_categories_id());

                    RequestHandler.getInstance().postRequest_VOD(MainActivityVODDetail.this,url_ +"GetVodByCategoryId",param,"GetVodByCategoryId",new RequestListener() {
                        @Override
                        public void onSuccess(HashMap<String, Object> resultData) {
                            DataFinish(resultData);
                        }
                    });
                }else{
                    Dialog.Alert(MainActivityVODDetail.this,"Not connect network");
                }

            }
        });
    }
    // -- Handle the result of a VOD API call
    public void DataFinish(HashMap<String,Object> resultData){
        // The reply map carries Status, Data and Name. Name is the tag passed to postRequest_VOD,
        // so it selects which branch handles the payload. Only the GetVodByCategoryId and failure
        // paths stop the swipe spinner.
        Boolean status = (Boolean) resultData.get("Status");
        String data = (String) resultData.get("Data");
        String func_api = (String) resultData.get("Name");
        if (status){

            if (func_api.equals("GetVodByCategoryId")){
                swipeRefreshLayout.setRefreshing(false);
                GlobalVar.setVODGetVodByCategoryId(data);
                Dialog_dismiss();
                displayListView();

            }else if (func_api.equals("GetVodDetail")){
                GlobalVar.setVODGetVodDetail(data);
                Dialog_dismiss();
                displayListView();

                // With an empty name, sendUrlToStb sends only the URL frame with command bytes
                // 0x30 0x01, and the turnOnOff flag has no effect.
                sendUrlToStb("",GlobalVar.getVODGetVodDetail_m().getVodData().getVideo_url(),true);

            }else if (func_api.equals("SetVodClick")){
                // This reply ends the sequence started by sendUrlToStb, so the only step left is
                // to close the progress dialog.
                Dialog_dismiss();
            }
        }else{
            swipeRefreshLayout.setRefreshing(false);
            Dialog_dismiss();
            Dialog.Alert(MainActivityVODDetail.this,"Network Error");
        }
    }

    private void ViewDetail(){
        // Clearing first keeps repeated calls from stacking detail rows in the container.
        viewCategoryNames.removeAllViews();

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.activity_item_vod, null);

        TextView title = v.findViewById(R.id.title);
        TextView artist = v.findViewById(R.id.artist);
        TextView views = v.findViewById(R.id.artist1);
        ImageView imageView = v.findViewById(R.id.list_image);
        ImageView imageey = v.findViewById(R.id.imageey);
        RelativeLayout relativeLayout = v.findViewById(R.id.set_onclick_bg);
        relativeLayout.setBackgroundColor(Color.parseColor("#3499FF"));

        // Every field shown here comes from the detail model last stored by setVODGetVodDetail.
        Glide.with(this).load(GlobalVar.getVODGetVodDetail_m().getVodData().getVod_cover()).placeholder(R.drawable.logo_psi).into(imageView);
        title.setText(GlobalVar.getVODGetVodDetail_m().getVodData().getVod_name());
        title.setTextColor(Color.parseColor("#555555"));

        artist.setText(GlobalVar.getVODGetVodDetail_m().getVodData().getVod_description());
        artist.setTextColor(Color.parseColor("#ffffff"));

        views.setText(""+GlobalVar.getVODGetVodDetail_m().getVodData().getVod_views());
        views.setTextColor(Color.parseColor("#ffffff"));

        imageey.setImageResource(R.mipmap.ic_launcher_ey_2);

        viewCategoryNames.addView(v);
    }
    // -- Display the detail view and the VOD list of the category
    private void displayListView()
    {
        ViewDetail();

        // A new adapter is built and attached on each call, filled from the category list
        // currently held in GlobalVar.
        adapter = new AdapterVODCat(MainActivityVODDetail.this,GlobalVar.getVODGetVodByCategoryId_m());
        rv.setAdapter(adapter);
        adapter.addAll(GlobalVar.getVODGetVodByCategoryId_m());
        adapter.setOnItemClickListener(new AdapterVODCat.ClickListener() {
            @Override public void OnItemClick(int position, View v) {
                Dialog_show();

                HashMap<String,Object> param = new HashMap<>();
                // The clicked position indexes the same stored list the adapter was filled from.
                param.put("vod_id",GlobalVar.getVODGetVodByCategoryId_m().getVodList().get(position).getVod_id());

                RequestHandler.getInstance().postRequest_VOD(MainActivityVODDetail.this,url_ +"GetVodDetail",param,"GetVodDetail",new RequestListener() {
                    @Override
                    public void onSuccess(HashMap<String, Object> resultData) {
                        DataFinish(resultData);
                    }
                });

            } });
    }
    // -- Check whether a network connection is available
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finish so it does not stay open over the screen shown
        // next.
        hideSoftKeyboard(this);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //--Broad Cast Receiver Class
    private class MyMainReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // OPEN creates both remote dialogs but shows only the main menu; any other POSITION
            // value closes both and shows the floating button again.
            if(intent.getAction().equals(Confix.Type_Brod)){
                if (intent.getStringExtra("POSITION").equals("OPEN")){

                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainActivityVODDetail.this);


                }else{
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


        // This registration pairs with unregisterReceiver in onStop, so broadcasts are handled
        // only while the activity is started.
        myMainReceiver = new MyMainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, intentFilter);


        // Subscribes to notifications on the same device, service and characteristic that BleWrite
        // writes to. Each callback moves to the UI thread before it logs or touches dialogs.
        BleManager.getInstance().notify(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        MainActivityVODDetail.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out("notify success");

                            }
                        });
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        MainActivityVODDetail.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out(exception.toString());
                            }
                        });
                    }

                    @Override
                    public void onCharacteristicChanged(final byte[] data) {
                        MainActivityVODDetail.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out(HexUtil.formatHexString(data, true));

                                // Two exact frames close the progress dialog, a third is matched
                                // and ignored, and any other frame is only logged.
                                if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                    Dialog_dismiss();
                                }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                    Dialog_dismiss();
                                }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")){

                                }else{
                                    PSI_Debug.out(HexUtil.formatHexString(data, true));


                                }
                                PSI_Debug.out(HexUtil.formatHexString(data, true) + "");
                            }
                        });
                    }
                });

        // Re-arms the one-time disconnected toast and redraws from the data already in GlobalVar.
        check_connext = true;
        displayListView();
    }

    @Override
    public void onClickPositiveButton(DialogInterface pDialog, int pDialogIntefier) {
        switch (pDialogIntefier) {
            case 0:
                pDialog.dismiss();
                break;

        }
    }
    @Override
    public void onClickNegativeButton(DialogInterface pDialog, int pDialogIntefier) {}

    // -- Hex encoding of a string's bytes
    public static String toHexString( String hashkey){
        // BigInteger with signum 1 reads the bytes as one positive number, so "AB" (0x41 0x42)
        // becomes "4142". Leading zero bytes are dropped from the output.
        return String.format("%x", new BigInteger( 1, hashkey.getBytes() ) );
    }
    private void dismissDialogAll(){
        // SetVodClick is posted to the UI thread because sendUrlToStb calls this method from its
        // worker thread after the last packet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SetVodClick();
            }
        });
    }
    // -- Hide Key Board
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    @Override
    protected void onDestroy() {
        // Closes the progress dialog and calls apiDestroy before the base class destroys the
        // activity.
        Dialog_dismiss();
        apiDestroy();
        super.onDestroy();
    }

    private void SetVodClick(){
        HashMap<String,Object> param = new HashMap<>();
        // Uses the vod_id of the detail last stored, which is the item whose URL was just sent.
        param.put("vod_id",GlobalVar.getVODGetVodDetail_m().getVodData().getVod_id());

        RequestHandler.getInstance().postRequest_VOD(MainActivityVODDetail.this,url_ +"SetVodClick",param,"SetVodClick",new RequestListener() {
            @Override
            public void onSuccess(HashMap<String, Object> resultData) {
                DataFinish(resultData);
            }
        });
    }

    public void Dialog_dismissMoteMenu(){
        // The guard lets onStop run safely before any OPEN broadcast has created the menu.
        if (reMoteMenu != null){
            reMoteMenu.disbleshowDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Dialog_dismissMoteMenu();

        // Undoes the registerReceiver call in onStart; each start registers a new receiver
        // instance.
        unregisterReceiver(myMainReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When Confix.Mac equals "-", the button is hidden and the remote menu cannot be opened
        // from this screen.
        if (Confix.Mac.equals("-")){
            floatingActionButton.setVisibility(View.GONE);
        }else{
            floatingActionButton.setVisibility(View.VISIBLE);
        }

    }

    private void sendUrlToStb(String name, String url, boolean turnOnOff){
        // The dialog opened here stays up until the SetVodClick reply, a matching BLE
        // notification, a not-connected write failure or onDestroy closes it.
        Dialog_show();

        // Frames are built and written on a new thread because sendCmdToStb sleeps 200 ms before
        // each packet.
        new Thread(){
            @Override
            public void run() {
                byte[] cmdData;

                // When name is non-empty, a 0x30 0x04 frame is sent first. Its byte 9 is 0x02
                // when turnOnOff is true and 0x01 when it is false. The URL frame then uses 0x30
                // 0x05 instead of 0x30 0x01.
                if (name.length() != 0){
                    // Name frame: [S], 0x30 0x04, a 2-byte big-endian content length of name
                    // length plus 3 covering bytes 7 to 9, bytes 0x01 0x01, the flag, the name,
                    // then [E]. A 5-character name gives length 8 and an 18-byte frame.
                    cmdData = new byte[1025];
                    cmdData[0] = (byte)'[';
                    cmdData[1] = (byte)'S';
                    cmdData[2] = (byte)']';
                    cmdData[3] = (byte)0x30;
                    cmdData[4] = (byte)0x04;
                    cmdData[5] = (byte)((name.length() + 1 + 2 & 0xff00) >> 8);//包内容长度
                    cmdData[6] = (byte)(name.length() + 1 + 2 & 0xff);//包内容长度
                    cmdData[7] = (byte)0x01;
                    cmdData[8] = (byte)0x01;
                    cmdData[9] = turnOnOff?(byte)0x02:(byte)0x01;

                    System.arraycopy(name.getBytes(), 0, cmdData, 10, name.length());
                    cmdData[name.length()+10] = (byte)'[';
                    cmdData[name.length()+11] = (byte)'E';
                    cmdData[name.length()+12] = (byte)']';

                    byte[] data = new byte[name.length()+13];
                    System.arraycopy(cmdData, 0, data, 0, name.length()+13);
                    sendCmdToStb(data);
                }

                // URL frame: [S], the two command bytes, a 2-byte big-endian length of url length
                // plus 2, bytes 0x01 0x01, the URL from index 9, then [E]. A 30-character URL
                // gives length 32 and a 42-byte frame, and the 1025-byte buffer holds at most 1013
                // URL characters.
                cmdData = new byte[1025];
                cmdData[0] = (byte)'[';
                cmdData[1] = (byte)'S';
                cmdData[2] = (byte)']';

                if (name.length() != 0){
                    cmdData[3] = (byte)0x30;
                    cmdData[4] = (byte)0x05;
                }else{
                    cmdData[3] = (byte)0x30;
                    cmdData[4] = (byte)0x01;
                }

                cmdData[5] = (byte)((url.length()+2 & 0xff00) >> 8);//包内容长度
                cmdData[6] = (byte)(url.length()+2 & 0xff);//包内容长度

                cmdData[7] = (byte)0x01;
                cmdData[8] = (byte)0x01;

                System.arraycopy(url.getBytes(), 0, cmdData, 9, url.length());

                cmdData[url.length()+9] = (byte)'[';
                cmdData[url.length()+10] = (byte)'E';
                cmdData[url.length()+11] = (byte)']';

                byte[] data = new byte[url.length()+12];
                System.arraycopy(cmdData, 0, data, 0, url.length()+12);
                sendCmdToStb(data);
                // Runs only after every packet of the last frame has been written.
                dismissDialogAll();
            }
        }.start();
    }

    // -- Split a command into a 20-byte first packet and 19-byte follow-up packets prefixed with ']'
    private void sendCmdToStb(final byte[] cmdData) {
        // Frames of 20 bytes or fewer go out as one write. For a 42-byte frame the residue is 22.
        // That needs one full 19-byte piece plus one for the 3 bytes left, and adding the first
        // packet makes pos 3.
        if(cmdData.length > AndroidCmdstartLen) {
            int residue = cmdData.length - AndroidCmdstartLen;
            int pos = residue / AndroidCmdPieceLen;
            if(residue % AndroidCmdPieceLen != 0){
                pos++;
            }
            pos++;
            // When the residue divides evenly, the last piece is full: a 39-byte frame gives
            // residue 19, pos 2 and lastLen 19.
            int lastLen = residue % AndroidCmdPieceLen == 0 ? AndroidCmdPieceLen : residue % AndroidCmdPieceLen;
            byte[] tempData;

            for(int i = 0; i < pos; i++) {
                // Each packet is a new 20-byte array, so a short last piece is padded with zero
                // bytes.
                tempData = new byte[AndroidCmdstartLen];
                if(i == 0){//first 20
                    System.arraycopy(cmdData, i * AndroidCmdstartLen, tempData, 0, AndroidCmdstartLen);
                }else if(pos-1 == i){
                    tempData[0] = ']';
                    byte[] temp = new byte[lastLen];
                    // Piece i starts after the first 20 bytes plus i-1 earlier 19-byte pieces, so
                    // for i = 2 it starts at offset 39.
                    System.arraycopy(cmdData, (i-1) * AndroidCmdPieceLen + AndroidCmdstartLen, temp, 0, lastLen);

                    System.arraycopy(temp, 0, tempData, 1, lastLen);
                }else{
                    tempData[0] = ']';
                    System.arraycopy(cmdData, (i-1) * AndroidCmdPieceLen + AndroidCmdstartLen, tempData, 1, AndroidCmdPieceLen);
                }

                try {
                    // The pause comes before every packet, including the first, so a three-packet
                    // frame takes at least 600 ms to send.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                BleWrite(tempData);
            }
        } else {

            BleWrite(cmdData);
        }
    }
    private void BleWrite(byte[] data){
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
                            // The written bytes are decoded only so they can be logged; the
                            // padding zeros of a short packet show up in the text.
                            written = new String(justWrite, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PSI_Debug.out("justWrite " + written);
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // Only the not-connected failure is handled. It closes the progress dialog
                        // and shows the toast once until onStart re-arms check_connext. Other
                        // failures are ignored.
                        if (exception.getDescription().equals("This device not connect!")){
                            Dialog_dismiss();
                            if (check_connext){
                                check_connext = false;

                                Toast toast = Toast.makeText(MainActivityVODDetail.this, "Please wait for the Bluetooth signal.", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    }
                });
    }
}
