/*
 * Shows one episode of a video-on-demand title held in GlobalVar and sends that episode's video
 * URL to a set-top box over Bluetooth LE. onStart registers a broadcast receiver, subscribes to
 * BLE notifications and draws the header row and episode list. Picking a season or an episode
 * updates seasonIndex and episodeIndex, then DataFinish redraws and calls sendUrlToStb, which
 * builds a framed command on a worker thread and hands it to sendCmdToStb to be split into 20-byte
 * packets for BleWrite. Matching notification frames close the progress dialog, and broadcasts
 * carrying a POSITION extra open or close the remote-menu dialogs.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.clj.blesample.adapter.AdapterVODCatDetail;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.cuttomview.HeaderView;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public class MainActivityVODDetailEpisode extends HeaderActivity implements DialogClickInterface{
    private HeaderView headerView;
    private RecyclerView rv;
    private LinearLayout viewCategoryNames;
    /**
     * Lets the "wait for Bluetooth" toast show once per start. BleWrite clears it on the first
     * not-connected failure, and onStart sets it again.
     */
    private boolean check_connext = true;
    private byte[] value_write1 =null;
    private  int count_write = 0;
    /**
     * Both indexes select into GlobalVar's season list and that season's episode list. Picking a
     * new season resets the episode index to 0, so a shorter season never inherits a past-the-end
     * episode index.
     */
    private int episodeIndex = 0;
    private int seasonIndex = 0;
    private LinearLayout dialogdetailEpisode;
    private   ImageView arrow_down_active_icon_;
    private DialogReMoteMenu reMoteMenu=null;
    private DialogReMoteMenuNumber reMoteMenunumber=null;
    private MyMainReceiver myMainReceiver ;
    private MovableFloatingActionButton floatingActionButton;
@Override
public void onCreate(Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vod_detail_episode);
        initscreen();

    }

        /**
         * Continuation packets give their first byte to a ']' marker, so each one carries 19
         * command bytes. The start packet carries 20, so every packet written is 20 bytes long.
         */
        private final int AndroidCmdPieceLen = 20 - 1;
        private final int AndroidCmdstartLen = 20;
        private void initscreen(){
        headerView=findViewById(R.id.headerView);
        headerView.setTextTitle("Contents");
        rv=findViewById(R.id.rvTimeStamp);
        rv.setLayoutManager(new LinearLayoutManager(MainActivityVODDetailEpisode.this, LinearLayoutManager.VERTICAL,false));
        viewCategoryNames = findViewById(R.id.viewCategoryNames);
        floatingActionButton = findViewById(R.id.floatingAction);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The button hides itself and broadcasts OPEN. This activity's own receiver opens
                // the remote menu, and any other POSITION value makes the button visible again.
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION","OPEN");
                getApplicationContext().sendBroadcast(intent);
                Log.d("Test","MovableFloatingActionButton");
            }
        });
        arrow_down_active_icon_ = findViewById(R.id.arrow_down_active_icon_);
        dialogdetailEpisode = findViewById(R.id.dialogdetailEpisode);
        dialogdetailEpisode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arrow_down_active_icon_.setImageResource(R.drawable.dropdown_top_icon);
                // Builds the dialog's labels from the season names in list order, so the index the
                // dialog reports is the season index.
                CharSequence[] cs = new CharSequence[GlobalVar.getVODGetVodDetail_m().getVodData().getVod_season().size()];
                for (int i = 0; i <GlobalVar.getVODGetVodDetail_m().getVodData().getVod_season().size() ; i++) {
                    cs[i] = GlobalVar.getVODGetVodDetail_m().getVodData().getVod_season().get(i).getVod_season_name();
                }
                AlertDialog.Builder groupDialog = new AlertDialog.Builder( MainActivityVODDetailEpisode.this);
                groupDialog.setTitle("Select Season");
                groupDialog.setItems(cs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A season pick at once plays that season's first episode, because
                        // DataFinish sends its URL.
                        seasonIndex = i;
                        episodeIndex = 0;
                        arrow_down_active_icon_.setImageResource(R.drawable.dropdown_icon);
                        DataFinish();
                    }
                });

                groupDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        arrow_down_active_icon_.setImageResource(R.drawable.dropdown_icon);
                    }
                });
                groupDialog.create();
                groupDialog.show();
            }
        });
    }
    /**
     * Closes any open dialog and rebuilds the header row and list for the current indexes. It then
     * sends the selected episode's URL. The empty name means sendUrlToStb sends only the URL
     * frame, with type bytes 0x30 0x01.
     */
    public void DataFinish(){
        Dialog_dismiss();
        displayListView();
        sendUrlToStb("",GlobalVar.getVODGetVodDetail_m().getVodData().getVod_season().get(seasonIndex).getVod_season_episode().get(episodeIndex).getVod_video_url(),true);
    }

    private AdapterVODCatDetail adapter;
    /**
     * Replaces the contents of viewCategoryNames with a single inflated row. The cover image and
     * view count come from the title-level data, while the name and description come from the
     * selected episode.
     */
    private void ViewDetail(){
        viewCategoryNames.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflater.inflate(R.layout.activity_item_vod, null);
        TextView title = addView.findViewById(R.id.title);
        TextView artist = addView.findViewById(R.id.artist);
        TextView artist1 = addView.findViewById(R.id.artist1);
        ImageView img = addView.findViewById(R.id.list_image);
        ImageView imgey = addView.findViewById(R.id.imageey);
        RelativeLayout setBgColor = addView.findViewById(R.id.set_onclick_bg);
        setBgColor.setBackgroundColor(Color.parseColor("#3499FF"));
        Glide.with(this).load(GlobalVar.getVODGetVodDetail_m().getVodData().getVod_cover()).placeholder(R.drawable.logo_psi).into(img);
        title.setText(GlobalVar.getVODGetVodDetail_m().getVodData().getVod_season().get(seasonIndex).getVod_season_episode().get(episodeIndex).getVod_episode_name());
        title.setTextColor(Color.parseColor("#555555"));
        artist.setText(GlobalVar.getVODGetVodDetail_m().getVodData().getVod_season().get(seasonIndex).getVod_season_episode().get(episodeIndex).getVod_episode_description());
        artist.setTextColor(Color.parseColor("#ffffff"));
        artist1.setText(GlobalVar.getVODGetVodDetail_m().getVodData().getVod_views()+"");
        artist1.setTextColor(Color.parseColor("#ffffff"));
        imgey.setImageResource(R.mipmap.ic_launcher_ey_2);
        viewCategoryNames.addView(addView);
    }
    private void displayListView() {
        ViewDetail();
        // A new adapter is made on every redraw with the current season index. The list therefore
        // always shows the chosen season, and the click listener must be attached again each time.
        adapter = new AdapterVODCatDetail(MainActivityVODDetailEpisode.this,GlobalVar.getVODGetVodDetail_m().getVodData(),seasonIndex);
        rv.setAdapter(adapter);
        adapter.addAll(GlobalVar.getVODGetVodDetail_m().getVodData());
            adapter.setOnItemClickListener(new AdapterVODCatDetail.ClickListener() {
                @Override
                public void OnItemClick(int position, View v) {
                    // Setting episodeIndex before DataFinish makes the URL sent match the row
                    // tapped.
                    Dialog_show();
                    episodeIndex=position;
                    DataFinish();
                }
            });

    }

    @SuppressWarnings("deprecation")
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        MainActivityVODDetailEpisode.this.hideSoftKeyboard(MainActivityVODDetailEpisode.this);
        finish();

    }
    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here and unregistered in onStop, so the two calls stay paired
        // across every start/stop cycle.
        myMainReceiver = new MyMainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver,intentFilter);
        // Notifications are taken from the same device, service and characteristic that BleWrite
        // writes to, so the box's replies arrive here.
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
                                PSI_Debug.out("notify success" );
                            }
                        });
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out( exception.toString());
                            }
                        });
                    }

                    @Override
                    public void onCharacteristicChanged(final byte[] data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out(HexUtil.formatHexString(data, true));
                                // The incoming bytes are compared as a space-separated lowercase
                                // hex string. Two exact frames close the progress dialog, a third
                                // is ignored, and any other frame is only logged.
                                if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                    Dialog_dismiss();
                                }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                    Dialog_dismiss();
                                }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")){

                                }else {
                                    PSI_Debug.out(HexUtil.formatHexString(data, true));
                                }
                                // Every notification is logged again here, whichever branch
                                // matched.
                                PSI_Debug.out( "" +HexUtil.formatHexString(data, true));
                            }
                        });
                    }
                });
        check_connext = true;
        // The list is rebuilt on each start so it reflects the current GlobalVar detail and
        // indexes.
        displayListView();
    }
    @Override
    public void onClickPositiveButton(DialogInterface pDialog, int pDialogIntefier)
    {
        // Only dialog id 0 is dismissed, and other ids are left open.
        if (pDialogIntefier == 0)
        {
            pDialog.dismiss();
        }
    }

    @Override
    public void onClickNegativeButton(DialogInterface pDialog, int pDialogIntefier)
    {

    }
    /**
     * Signum 1 makes BigInteger read the bytes as unsigned. "AB" becomes bytes 0x41 0x42 and then
     * "4142". Leading zero bytes are lost, and an empty string gives "0".
     */
    public static String toHexString(String input) {
        return String.format("%x", new BigInteger(1, input.getBytes()));
    }
    private void dismissDialogAll(){
        // Called from the sender thread, so the dismiss is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog_dismiss();
            }
        });
    }
    public static  void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some view has focus, because its window token is needed.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    @Override
    protected void onDestroy() {
        Dialog_dismiss();
        apiDestroy();
        super.onDestroy();
    }
    public void Dialog_dismissMoteMenu(){

        // reMoteMenu stays null until the first OPEN broadcast, so this check covers a stop before
        // any menu was created.
        if(reMoteMenu!=null){
            reMoteMenu.disbleshowDialog();
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        Dialog_dismissMoteMenu();
        unregisterReceiver(myMainReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating button is hidden while Confix.Mac holds "-" and shown otherwise.
        if (Confix.Mac.equals("-")){
            floatingActionButton.setVisibility(View.GONE);
        }else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    private class MyMainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Confix.Type_Brod)){
                String result = intent.getStringExtra("POSITION");
                // OPEN creates fresh menu objects each time and shows the main menu. Any other
                // value closes both menus and restores the floating button.
                if(result.equals("OPEN")) {
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainActivityVODDetailEpisode.this);
                }else {
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);
                }

            }

        }
    }
    // Frames each command as "[S]" header, type, length, payload and "[E]" trailer
    private void sendUrlToStb(final String name,final String url, final boolean isSwitch){
        // The progress dialog is shown on the calling thread before the worker starts.
        // dismissDialogAll closes it after both frames have been written.
        Dialog_show();
        new Thread() {
            @Override
            public void run() {
                // Frames are built at fixed offsets in a 1025-byte scratch buffer and then trimmed
                // to their real length. A URL of up to 1013 characters fits.
                byte[] value_url = new byte[1025];
                // The name frame is sent only when a name is given. Its length field counts bytes
                // 7 and 8, the switch flag and the name. For "abc" the length is 6, giving bytes
                // 0x00 0x06, and the frame is 16 bytes.
                if(name.length()!=0){
                byte[] value = new byte[1025];
                value[0] = '[';
                value[1] = 'S';
                value[2] = ']';
                value[3] = 0x30;
                value[4] = 0x04;
                int len_ = name.length() + 2 + 1;
                value[5] = (byte) ((len_ & 0xff00) >> (8));
                value[6] = (byte) (len_ & 0x00ff);
                value[8] = 0x01;
                value[7] = 0x01;
                // The switch flag byte is 0x02 when isSwitch is true and 0x01 otherwise.
                value[9] = (byte) (isSwitch?0x02: 0x01);
                System.arraycopy(name.getBytes(), 0,
                        value, 10, name.length());
                value[name.length() + 10] = '[';
                value[name.length() + 11] = 'E';
                value[name.length() + 12] = ']';
                byte[] valueall = new byte[name.length() + 13];
                System.arraycopy(value, 0,
                        valueall, 0, name.length() + 13);
                sendCmdToStb(valueall);
                }
                value_url[0] = '[';
                value_url[1] = 'S';
                value_url[2] = ']';
                // The URL frame's type byte is 0x05 after a name frame and 0x01 when the URL is
                // sent alone.
                if(name.length()!=0) {
                    value_url[3] = 0x30;
                    value_url[4] = 0x05;
                }else {
                    value_url[3] = 0x30;
                    value_url[4] = 0x01;
                }
                // The length field counts the two fixed 0x01 bytes plus the URL, big-endian across
                // bytes 5 and 6. A 30-character URL gives 32 (0x00 0x20) and a 42-byte frame.
                int len_url = url.length() + 2;
                value_url[5] = (byte) ((len_url & 0xff00) >> (8));
                value_url[6] = (byte) (len_url & 0x00ff);
                value_url[8] = 0x01;
                value_url[7] = 0x01;
                System.arraycopy(url.getBytes(), 0,
                        value_url, 9, url.length());
                value_url[url.length() + 9] = '[';
                value_url[url.length() + 10] = 'E';
                value_url[url.length() + 11] = ']';
                byte[] valueall_url = new byte[url.length() + 12];
                System.arraycopy(value_url, 0,
                        valueall_url, 0, url.length() + 12);
                sendCmdToStb(valueall_url);
                // Runs after sendCmdToStb has returned, and that call blocks through its
                // per-packet sleeps.
                dismissDialogAll();
            }
        }.start();

    }
    private void sendCmdToStb(byte[] cmd) {
        // For a 42-byte frame, tempLen is 22, modA is 3 and pieceNo is 1+1+1 = 3. Packet 0 carries
        // bytes 0–19, and packet 1 carries ']' plus bytes 20–38. Packet 2 carries ']' plus bytes
        // 39–41, followed by zero padding.
        if (cmd.length > AndroidCmdstartLen) {
            //has data piece

            //get data-len and piece
            int tempLen = cmd.length - AndroidCmdstartLen;
            int modA = tempLen % AndroidCmdPieceLen;
            int pieceNo = tempLen / AndroidCmdPieceLen;
            //has start command
            pieceNo += 1;
            // A remainder needs one extra short packet. When tempLen divides evenly, the last
            // packet is full, so a 39-byte frame gives exactly 2 packets.
            if (modA != 0) {
                pieceNo = pieceNo + 1;
            }

            //add cmd
            for (int i = 0; i < pieceNo; i++) {

                byte[] sends = new byte[AndroidCmdstartLen];
                //send start command & size
                if (i == 0) {

                    // The first packet is the first 20 bytes of the frame, including the "[S]"
                    // header and the length field.
                    System.arraycopy(cmd,
                            0,
                            sends,
                            0,
                            AndroidCmdstartLen);
                } else {
                    //send last part
                    if (pieceNo - 1 == i) {
                        // The last packet copies only the remainder, or a full 19 bytes when there
                        // is none. The unused tail stays zero from the new array.
                        sends[0] = ']';
                        System.arraycopy(cmd,
                                AndroidCmdstartLen + (i - 1) * AndroidCmdPieceLen,
                                sends,
                                1,
                                modA != 0 ? modA : AndroidCmdPieceLen);
                    } else {
                        sends[0] = ']';
                        //send intermediate state
                        System.arraycopy(cmd,
                                AndroidCmdstartLen + (i - 1) * AndroidCmdPieceLen,
                                sends,
                                1,
                                AndroidCmdPieceLen);
                    }
                }
                //send packets
                try {Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();}
                BleWrite(sends);
            }
        } else {
            // Frames of 20 bytes or fewer are written as they are, without padding to 20.
            BleWrite(cmd);
        }
    }
    private void BleWrite(byte[] data){
        // Writes one packet to the logged-in device on the same service and characteristic used
        // for notifications.
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                data,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        String justWriteS = null;
                        try {
                            // The written bytes are decoded as UTF-8 only for the log line, so
                            // binary header bytes show as raw characters.
                            justWriteS = new String(justWrite,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PSI_Debug.out("justWrite "+ justWriteS);
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // Only the not-connected failure is handled, and it is matched by its
                        // exact description text. It closes the progress dialog and shows the
                        // toast once, and other failures are ignored.
                        if(exception.getDescription().equals("This device not connect!")){
                            Dialog_dismiss();
                            if(check_connext){
                                check_connext = false;
                                Toast.makeText(MainActivityVODDetailEpisode.this, "Please wait for the Bluetooth signal.", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
    }

}
