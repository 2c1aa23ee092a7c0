/*
 * Lets the user pick a nearby Wi-Fi network and sends its SSID and password to a Bluetooth LE
 * device through the service and characteristic named in Confix, then reacts to the device's
 * reply. A scan fills a ListView through the inner adapter, plus a header row that marks the
 * network whose SSID equals Confix.wifiusernameS. Tapping Connect opens a password dialog.
 * SetUserName and SetPassWord build framed byte arrays, and Set_ByteMin10 or Set_ByteMore10 split
 * them into packets of at most 20 bytes in commandList, which write() sends one at a time with 500
 * ms gaps. The username batch must finish before dismissDialogAll sends the password, and a 60 s
 * timer then resets the stored network unless a notification reply clears check_connectfiwi first.
 */
package com.pridatia.psiremoteaec;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.intentfilter.androidpermissions.PermissionManager;
import com.intentfilter.wificonnect.ScanResultsListener;
import com.intentfilter.wificonnect.WifiConnectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity_WifiList extends AppCompatActivity {

    private ListView listView_device;
    private LinearLayout bluetooth_connext;
    private LayoutInflater mInflater;
    private ChanelCustomAdapter listwifi;
    /**
     * Latest scan list backing the adapter. It stays null until Check_Wifi assigns it, which is
     * why the adapter is attached only there: getCount reads its size.
     */
    private List<ScanResult> scanResultscheck;
    private TransparentProgressDialog pd_Dialog;
    /**
     * Index into both type and encrypt for the network being joined. The click handler sets it
     * from the scan's capabilities, and the short-password path resets it to 0.
     */
    private int potition_type = 0 ;
    /**
     * Parallel to encrypt: a match on type[i] selects encrypt[i]. For example, a capabilities
     * string containing "WPA2" gives index 4 and so the byte 0x04, while index 0 ("NONE") gives
     * 0x01.
     */
    private String [] type = new String[]{"NONE", "ERROR","WEP","WPA1","WPA2"};
    private byte [] encrypt =new byte[]{0x01,0x05,0x02,0x03,0x04};
    /**
     * Password kept from the dialog until dismissDialogAll sends it, after the username packets
     * finish.
     */
    private String password_glo = "";
    /**
     * False until scan results arrive. Connect taps are ignored while it is false, and the scan
     * button sets it back to false before each new scan.
     */
    private boolean check_loading = false;
     boolean send_Username_and_wifiauto = true ;
         /**
          * Set once the notification subscription succeeds. The connect dialog hides the keyboard
          * and shows the progress dialog only when it is true.
          */
         boolean  check_notify = false;
    /**
     * Scratch array; Cheng_Chanel replaces it with each new packet before adding that packet to
     * commandList.
     */
    byte [] writeValue = null;

    /**
     * Index of the next packet in commandList that write() sends; Cheng_Chanel resets it to 0 when
     * a new chain starts.
     */
    int count_write = 0 ;
    /**
     * Packets of the current message in send order. Set_ByteMin10 and Set_ByteMore10 each start a
     * fresh list per message.
     */
    ArrayList<byte[]> commandList = new ArrayList<byte[]>() ;
    /**
     * Raised while the final payload byte is queued, so the next Cheng_Chanel call starts write().
     * It is lowered there again, so only one write chain starts per message.
     */
    boolean check_write = false;
    /**
     * Lets dismissDialogAll send the password once per connect request. The dialog's OK handler
     * sets it; the first send clears it, so finishing the password write itself triggers nothing
     * more.
     */
    boolean send_password = true;

    private void SetDialog(){

        // Must run before any scan, because scanForAvailableNetworks, the reply handler and
        // onDestroy all use pd_Dialog directly.
        pd_Dialog = new TransparentProgressDialog(this, R.mipmap.ic_launcher_load_psi);
    }
    @Override
    protected void onDestroy() {
        if(pd_Dialog.isShowing()){

            pd_Dialog.dismiss();
        }
        // Clearing this makes a still-pending 60 s timeout in dismissDialog do nothing once the
        // activity is gone.
        check_connectfiwi = false;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listviewwifi);
        TextView title = (TextView) findViewById(R.id.settitle);
        title.setText("WIFI connected  ");

      ImageView  backimage = (ImageView) findViewById(R.id.backimage);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              MainActivity_WifiList .this.finish();
            }
        });

        TextView  bb = (TextView) findViewById(R.id.bb);
        bb.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity_WifiList .this.finish();


            }
        });

        // SetDialog is called here, before the scan button or onStart can trigger a scan that
        // shows the dialog.
        bluetooth_connext = (LinearLayout)findViewById(R.id.bluetooth_connext);SetDialog();
        listView_device = (ListView) findViewById(R.id.list_device);
        // Created now but attached to the ListView only in Check_Wifi, after scanResultscheck
        // holds a list.
        listwifi = new ChanelCustomAdapter(this);
        // The scan button runs the same scan that onStart starts, but without checking permission
        // again.
        Button scan_bluetooth = findViewById(R.id.scan_bluetooth);

        scan_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks Connect taps on the old list until the new scan returns.
                check_loading = false;
                scanForAvailableNetworks();

            }
        });


    }



    /**
     * Shows the progress dialog and starts an asynchronous Wi-Fi scan whose results go to
     * showAvailableNetworks. It also posts a 10 s fallback that closes the dialog if the scan
     * never answers. Each call posts its own timer, so several calls leave several timers; the
     * isShowing check makes the extra ones harmless.
     */
    private void scanForAvailableNetworks() {

        pd_Dialog.show();
        new WifiConnectionManager(getApplicationContext()).scanForNetworks(new ScanResultsListener() {
            @Override
            public void onScanResultsAvailable(List<ScanResult> scanResults) {
                showAvailableNetworks(scanResults);
            }
        });

        //if you don't call pd_Dialog.dismiss(); for 10 seconds, the dialog will be closed automatically.
        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //destroy dialog
                if(pd_Dialog.isShowing()){
                    pd_Dialog.dismiss();}
            }
        }, 10000);    }




    /**
     * Closes the progress dialog, unlocks Connect taps and rebuilds the header row, then hands the
     * full list to the adapter. Each result whose SSID equals Confix.wifiusernameS replaces the
     * row through Add_ConnectWifi, so with duplicate SSIDs the last match stays. With no match, a
     * placeholder row is shown instead.
     */
    private void showAvailableNetworks(List<ScanResult> scanResults) {

        if(pd_Dialog.isShowing()){
            pd_Dialog.dismiss();}
             check_loading = true;

        boolean check_contin = false;
        for (int i = 0; i <scanResults.size() ; i++) {

            if ( Confix.wifiusernameS.equals( scanResults.get(i).SSID   )){


                Add_ConnectWifi(scanResults.get(i));
                check_contin = true;
            }
        }
        if (!check_contin){

            Add_Connect_NoConnect();
        }

        Check_Wifi(scanResults);


    }

    /**
     * Replaces the header row with the given network's SSID and a Connect button; the button's
     * click handler does nothing.
     */
    private void Add_ConnectWifi(final ScanResult scanResult_){
        // Clearing first keeps at most one header row inside bluetooth_connext.
        bluetooth_connext.removeAllViews();
        mInflater = LayoutInflater.from(this);
        View inflateView = mInflater.inflate(R.layout.setting_bluetooth_list_layou, bluetooth_connext, false);

        bluetooth_connext.addView(inflateView);

        TextView  name_s3_hybrid = (TextView) inflateView.findViewById(R.id.name_s3_hybrid);
        Button       btn_bluetooth = (Button) inflateView.findViewById(R.id.btn_bluetooth);
        btn_bluetooth.setText("Connect");
        btn_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



        name_s3_hybrid.setText(scanResult_.SSID);




    }



    /**
     * Points the adapter at the new results and re-attaches it; setAdapter makes the ListView
     * rebuild its rows from getCount and getView.
     */
    private void Check_Wifi(List<ScanResult> scanResults){

        scanResultscheck = scanResults;
        listView_device.setAdapter(listwifi);



    }
    /**
     * Header row for when no result matches the stored SSID. The button is hidden, so the row
     * shows only the text.
     */
    private void Add_Connect_NoConnect(){
        bluetooth_connext.removeAllViews();
        mInflater = LayoutInflater.from(this);
        View inflateView = mInflater.inflate(R.layout.setting_bluetooth_list_layou, bluetooth_connext, false);
        bluetooth_connext.addView(inflateView);
        TextView  name_s3_hybrid = (TextView) inflateView.findViewById(R.id.name_s3_hybrid);
        Button       btn_bluetooth = (Button) inflateView.findViewById(R.id.btn_bluetooth);
        btn_bluetooth.setVisibility(View.GONE);
        name_s3_hybrid.setText("Not have to connected the device");

    }



    /**
     * True while the Bluetooth link is treated as up. A write failure reporting a lost device
     * clears it, which stops repeat navigation and switches the notification handler to its other
     * branch.
     */
    boolean check_connext = true;
    /**
     * True from a connect request until the device replies. dismissDialog's 60 s timer resets the
     * stored network only if it is still true.
     */
    boolean check_connectfiwi = true;
    /**
     * SSID of the last requested network, set by SetUserName and copied into Confix.wifiusernameS
     * when the device reports success.
     */
    String wifiusernameS_Code = "-";
    @Override
    protected void onStart() {
        super.onStart();

        check_connext = true;
        Confix.connext_home = true;
        BleManager.getInstance().notify(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        // Each callback body is posted with runOnUiThread, so the flags and views
                        // are changed on the main thread.
                        MainActivity_WifiList.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                check_notify = true;
                                PSI_Debug.out("notify success");

                            }
                        });

                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        MainActivity_WifiList.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                PSI_Debug.out(exception.toString());
                            }
                        });

                    }

                    @Override
                    public void onCharacteristicChanged(final byte[] data) {
                        MainActivity_WifiList.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                PSI_Debug.out("data  "+HexUtil.formatHexString(data, true));
                                // The three frames handled in this branch are checked while the
                                // link is up. They differ from each other only in the two bytes
                                // after "05 00".
                                if (check_connext){
                                    // Success reply: commits the requested SSID as the connected
                                    // one and rescans, so the header and list show it. It also
                                    // clears check_connectfiwi so the 60 s timeout leaves this
                                    // result alone.
                                    if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")){

                                        Confix.wifiusernameS = wifiusernameS_Code ;
                                        scanForAvailableNetworks();
                                        if(pd_Dialog.isShowing()){

                                            pd_Dialog.dismiss();
                                        }
                                        listwifi.notifyDataSetChanged();

                                        Toast.makeText(getApplicationContext(), "Connect the device. Wifi is ok.", Toast.LENGTH_LONG).show();
                                        check_connectfiwi = false;
                                    }else   if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                        // First failure reply: forgets the requested network in
                                        // memory and in both preference files (stored as "-"),
                                        // closes the dialog, shows a toast and rescans.
                                        Confix.wifiusernameS = "-" ;
                                        bluetooth_connext.removeAllViews();
                                        scanForAvailableNetworks();
                                        listwifi.notifyDataSetChanged();


                                        if(pd_Dialog.isShowing()){

                                            pd_Dialog.dismiss();
                                        }   send_Username_and_wifiauto = false ;
                                        check_connectfiwi = false;
                                        // The same "-" value goes to both preference files, so the
                                        // saved SSID and password stay in step with
                                        // Confix.wifiusernameS.
                                        SharedPreferences settings = getSharedPreferences("WIFIUSRNAME", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.putString("wifiusername",  "-" );
                                        editor.commit();

                                        SharedPreferences settings1 = getSharedPreferences("WIFIPASSWORD", MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = settings1.edit();
                                        editor1.putString("wifipassword",  "-" );
                                        editor1.commit();


                                        Toast.makeText(getApplicationContext(), "Cannot connect to Wifi device.", Toast.LENGTH_LONG).show();




                                        scanForAvailableNetworks();




                                    }else   if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 03 5b 45 5d 00 00 00 00 00 00 00 00 00")){

                                        // Second failure reply, handled like the one above apart
                                        // from its toast text.
                                        Confix.wifiusernameS = "-" ;
                                        bluetooth_connext.removeAllViews();
                                        scanForAvailableNetworks();
                                        listwifi.notifyDataSetChanged();

                                        if(pd_Dialog.isShowing()){

                                            pd_Dialog.dismiss();
                                        }    send_Username_and_wifiauto = false ;
                                        check_connectfiwi = false;
                                        SharedPreferences settings = getSharedPreferences("WIFIUSRNAME", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.putString("wifiusername",  "-" );
                                        editor.commit();

                                        SharedPreferences settings1 = getSharedPreferences("WIFIPASSWORD", MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = settings1.edit();
                                        editor1.putString("wifipassword",  "-" );
                                        editor1.commit();

                                        Toast.makeText(getApplicationContext(), "Connection failed", Toast.LENGTH_LONG).show();

                                        scanForAvailableNetworks();

                                    }

                                    PSI_Debug.out("" + HexUtil.formatHexString(data, true));

                                }else {
                                    // With the link marked lost, only this frame is acted on. It
                                    // clears the saved SSID and password the same way, then
                                    // rescans.
                                    if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 02 5b 45 5d 00 00 00 00 00 00 00 00 00")){

                                        SharedPreferences settings = getSharedPreferences("WIFIUSRNAME", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.putString("wifiusername",  "-" );
                                        editor.commit();

                                        SharedPreferences settings1 = getSharedPreferences("WIFIPASSWORD", MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = settings1.edit();
                                        editor1.putString("wifipassword",  "-" );
                                        editor1.commit();


                                        Confix.wifiusernameS = "-" ;
                                        bluetooth_connext.removeAllViews();
                                        listwifi.notifyDataSetChanged();
                                        scanForAvailableNetworks();

                                        if(pd_Dialog.isShowing()){

                                            pd_Dialog.dismiss();
                                        }

                                    }
                                }

                            }
                        });
                    }
                });

        // Scanning starts only after permission is granted. On denial only a toast is shown, and
        // the list stays empty until the scan button is used.
        PermissionManager.getInstance(getApplicationContext()).checkPermissions(Collections.singletonList(Manifest.permission.ACCESS_COARSE_LOCATION), new PermissionManager.PermissionRequestListener() {
            @Override
            public void onPermissionGranted() {
                scanForAvailableNetworks();
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(getApplicationContext(), "Please provide permission to scan networks", Toast.LENGTH_LONG).show();
            }
        });





    }
    @Override
    public void onBackPressed() {
        finish();

    }
    // Splits the payload into 20-byte packets and closes the frame with the "[E]" end marker
    private void Set_ByteMin10( byte [] byte_l , byte [] value_open){
        // value_open is the header frame, copied first so the payload follows it in the first
        // packet. Worked example: with the 7-byte username header and the 4-byte name "Home", the
        // loop ends with 11 bytes buffered, below 18. The end marker is appended and one 14-byte
        // packet is queued. An empty payload queues nothing and never starts write().
        check_write = false;
        commandList = new ArrayList<byte[]>() ;
        ArrayList<Byte> sendbyte = new ArrayList<>();
        for (int i = 0; i <value_open.length ; i++) {

            sendbyte.add( value_open[i]);
        }

        int count = 0  ;
        for (int i = 0; i < byte_l.length; i++) {
            // Raised before the final byte is queued, so whichever Cheng_Chanel call comes next
            // starts the write chain.
            if (i== (byte_l.length-1) ){
                check_write = true;
            }
            count++;

            sendbyte.add(byte_l[i]);

            // A full packet is queued and the next one opens with 0x5d. Example: a 7-byte header
            // plus a 13-byte payload reaches exactly 20 at the last byte. That packet is queued,
            // followed by a second one holding 0x5d and the three end bytes.
            if (sendbyte.size() == 20) {
                PSI_Debug.out( "Send 1 "+ i);
                Cheng_Chanel(sendbyte);
                sendbyte = new ArrayList<>();
                sendbyte.add((byte) 0x5d);



                // write() has already started on the Cheng_Chanel call just above. This trailing
                // packet is still sent, because write() re-reads commandList.size() after each
                // success.
                if (i == (byte_l.length - 1)) {
                    sendbyte.add((byte) 0x5b);
                    sendbyte.add((byte) 0x45);
                    sendbyte.add((byte) 0x5d);

                    Cheng_Chanel(sendbyte);

                }

            } else {
                if (i == ( byte_l.length-1 )) {
                    // Below 18 buffered bytes the three end bytes fit in this packet. At 18 or 19
                    // they are split so no packet exceeds 20 bytes, and the rest goes into a short
                    // extra packet that begins with 0x5d.
                    if (sendbyte.size() < 18) {

                        sendbyte.add((byte) 0x5b);
                        sendbyte.add((byte) 0x45);
                        sendbyte.add((byte) 0x5d);

                        Cheng_Chanel(sendbyte);


                    }else if (sendbyte.size() == 18) {
                        sendbyte.add((byte) 0x5b);
                        sendbyte.add((byte) 0x45);
                        Cheng_Chanel(sendbyte);

                        sendbyte = new ArrayList<>();
                        sendbyte.add((byte) 0x5d);
                        sendbyte.add((byte) 0x5d);
                        Cheng_Chanel(sendbyte);


                    } else   if (sendbyte.size() == 19) {
                        sendbyte.add((byte) 0x5b);
                        Cheng_Chanel(sendbyte);

                        sendbyte = new ArrayList<>();

                        sendbyte.add((byte) 0x5d);
                        sendbyte.add((byte) 0x45);
                        sendbyte.add((byte) 0x5d);
                        Cheng_Chanel(sendbyte);

                    }

                    PSI_Debug.out(  "Send Close "  + count);




                }
            }

        }
    }
    // Queues the packet and starts writing once the last packet is queued
    private void Cheng_Chanel(ArrayList<Byte> sendbyte){

        // Copies the boxed list into a fresh array, so the queued packet does not change if the
        // caller's list changes later.
        writeValue = new byte[sendbyte.size()];
        for (int i = 0; i <sendbyte.size() ; i++) {
            writeValue[i] = sendbyte.get(i);
        }
        commandList.add(writeValue);
        PSI_Debug.out(" -----  " + commandList.size());

        // Only the call made after check_write is raised starts sending. It resets the index, so
        // the chain begins at the first packet of this message.
        if (check_write ){
            check_write = false;
            count_write = 0 ;

            write();
        }


    }

    /**
     * Sends commandList[count_write], and after each successful write waits 500 ms on a Handler
     * before moving on, so packets go out one at a time. When the index reaches the list's end it
     * calls dismissDialogAll. A failure reporting a disconnected device opens
     * MainActivity_BluetoothFastBle_S3 once, guarded by check_connext; other failures end the
     * chain with no retry.
     */
    private void write(){

        try {
            // Decoding as UTF-8 serves only the length log. A failure there is caught and does not
            // stop the write below.
            String data = new String(commandList.get(count_write), "UTF-8");
            PSI_Debug.out(count_write + " String length "+ data.length());
        } catch (Exception e) {
            e.printStackTrace();
            PSI_Debug.out(  "Exception");
        }

        BleManager.getInstance().write(Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                commandList.get(count_write),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        // new Handler() binds to the calling thread's Looper, so this callback
                        // must run on a thread that has one.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                count_write++;
                                // The size is read here rather than when the chain began, so
                                // packets appended during sending are included.
                                if (count_write<commandList.size()){
                                    PSI_Debug.out( "onWriteSuccess write");
                                    write();
                                }  if (count_write==commandList.size()){
                                PSI_Debug.out( "onWriteSuccess dismissDialogAll");
                                dismissDialogAll();
                            }
                            }
                        }, 500);

                    }
                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // Only this exact description is acted on. Any other failure leaves the
                        // chain stopped at this packet.
                        if (exception.getDescription().equals("This device not connect!")) {

                            if (check_connext) {
                                check_connext = false;
                                Intent i = new Intent(MainActivity_WifiList.this, MainActivity_BluetoothFastBle_S3.class);

                                startActivity(i);
                            }
                        }


                    }
                });

    }

    /**
     * Packetises like Set_ByteMin10, but splits the loop at index 11: the first 11 payload bytes
     * only fill and flush full packets, and the closing logic sits in the later branch. It is
     * called only for payloads over 15 bytes, so the last index is always at least 15 and the end
     * marker is always added. Example with the 7-byte username header and a 20-byte SSID: bytes
     * 0–12 fill the first 20-byte packet. The next packet starts with 0x5d and takes bytes 13–19
     * to reach 8, and the end marker brings it to 11.
     */
    private void Set_ByteMore10( byte [] byte_l , byte [] value_open){

        check_write = false;
        commandList = new ArrayList<byte[]>() ;
        ArrayList<Byte> sendbyte = new ArrayList<>();
        for (int i = 0; i <value_open.length ; i++) {

            sendbyte.add(value_open[i]);
        }

        int count = 0  ;



        for (int i = 0; i <byte_l.length  ; i++) {

            if (i == (byte_l.length-1)){
                check_write = true;
            }
            if (i<11){


                sendbyte.add(byte_l[i]);
                count++;

                // Within the first 11 payload bytes a full packet can never coincide with the last
                // byte, so no closing check is needed here.
                if (sendbyte.size() == 20) {
                    PSI_Debug.out( "Send open "+ i);
                    Cheng_Chanel(sendbyte);


                    sendbyte = new ArrayList<>();
                    sendbyte.add((byte) 0x5d);

                }
            } else  {

                count++;
                sendbyte.add(byte_l[i]);

                if (sendbyte.size() == 20) {
                    PSI_Debug.out( "Send 2 "+ i);
                    Cheng_Chanel(sendbyte);

                    sendbyte = new ArrayList<>();
                    sendbyte.add((byte) 0x5d);

                    // As in Set_ByteMin10, this trailing packet is appended after write() has
                    // already started and is picked up by the size check in write().
                    if (i == (byte_l.length - 1)) {
                        sendbyte.add((byte) 0x5b);
                        sendbyte.add((byte) 0x45);
                        sendbyte.add((byte) 0x5d);

                        Cheng_Chanel(sendbyte);

                    }

                } else {
                    if (i == ( byte_l.length-1 )) {
                        if (sendbyte.size() < 18) {
                            sendbyte.add((byte) 0x5b);
                            sendbyte.add((byte) 0x45);
                            sendbyte.add((byte) 0x5d);

                            Cheng_Chanel(sendbyte);

                        }else if (sendbyte.size() == 18) {
                            sendbyte.add((byte) 0x5b);
                            sendbyte.add((byte) 0x45);
                            Cheng_Chanel(sendbyte);

                            sendbyte = new ArrayList<>();

                            sendbyte.add((byte) 0x5d);
                            sendbyte.add((byte) 0x5d);
                            Cheng_Chanel(sendbyte);
                        } else   if (sendbyte.size() == 19) {
                            sendbyte.add((byte) 0x5b);
                            Cheng_Chanel(sendbyte);


                            sendbyte = new ArrayList<>();

                            sendbyte.add((byte) 0x5d);
                            sendbyte.add((byte) 0x45);
                            sendbyte.add((byte) 0x5d);
                            Cheng_Chanel(sendbyte);

                        }
                        PSI_Debug.out(  "Send Close "  + count);

                    }
                }

            }

        }
    }



    /**
     * Waits 1 s after the username batch, then sends the password with the encryption byte for
     * potition_type and arms the 60 s reply timeout. It runs again after the password batch
     * completes, but send_password is false by then, so nothing more is sent.
     */
    private void dismissDialogAll() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PSI_Debug.out("Send password");

                if (send_password) {
                    send_password = false;
                    PSI_Debug.out("Send password");
                    SetPassWord(password_glo, encrypt[potition_type]);

                    dismissDialog();


                }

            }
        }, 1000);
    }
    /**
     * After 60 s, if no reply has cleared check_connectfiwi, treats the request as unanswered. It
     * closes the progress dialog, resets Confix.wifiusernameS and both saved preferences to "-",
     * rescans and shows a long toast.
     */
    private void dismissDialog() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (check_connectfiwi) {
                    if (pd_Dialog.isShowing()) {

                        pd_Dialog.dismiss();

                    }   Confix.wifiusernameS = "-" ;
                    bluetooth_connext.removeAllViews();
                    scanForAvailableNetworks();
                    listwifi.notifyDataSetChanged();
                    send_Username_and_wifiauto = false ;

                    SharedPreferences settings = getSharedPreferences("WIFIUSRNAME", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("wifiusername",  "-" );
                    editor.commit();

                    SharedPreferences settings1 = getSharedPreferences("WIFIPASSWORD", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = settings1.edit();
                    editor1.putString("wifipassword",  "-" );
                    editor1.commit();


                    Toast.makeText(getApplicationContext(), "ไม่มีการตอบรับจากกล่อง กรุณาเชื่อมต่อใหม่", Toast.LENGTH_LONG).show();


                }
            }
        }, 60000);
    }

    /**
     * Binds scanResultscheck to rows of list_diver_wifi and reads the activity's fields directly,
     * so it must not be drawn before Check_Wifi assigns the list.
     */
    public class ChanelCustomAdapter extends BaseAdapter {
        private LayoutInflater layoutinflater;
        private Context context;
        public ChanelCustomAdapter(Context context_) {

            this.context = context_;
            this.layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return scanResultscheck.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the ScanResult; the click handler reads
            // scanResultscheck directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;


            // View-holder reuse: the children are looked up once per inflated row and kept in the
            // row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutinflater.inflate(R.layout.list_diver_wifi, parent, false);
                holder.screenShot = (ImageView) convertView.findViewById(R.id.screen_shot);
                holder.tv_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.btn_connect = (Button) convertView.findViewById(R.id.btn_connect);
                holder.viwe_gon = (LinearLayout) convertView.findViewById(R.id.viwe_gon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind and reads the position from the button's tag when
            // clicked, so a recycled button always acts on the row it currently shows.
            holder.btn_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (check_loading) {

                        String id = v.getTag(R.id.btn_connect).toString();

                        final ScanResult scanResult = scanResultscheck.get(Integer.parseInt(id));

                        String capabilities = scanResult.capabilities;
                        // Each type entry found in capabilities overwrites potition_type, so the
                        // last match in array order wins; with no match the previous value stays.
                        // Example: "[WPA2-PSK-CCMP][ESS]" matches only "WPA2", giving index 4.
                        for (int i = 0; i < type.length; i++) {
                            if (capabilities.contains(type[i])) {
                                potition_type = i;
                            }
                        }


                        // Tapping the network already stored as connected only shows a toast; no
                        // dialog opens.
                        if (Confix.wifiusernameS.equals(scanResult.SSID)) {

                            Toast.makeText(MainActivity_WifiList.this
                                    , scanResult.SSID + "  Connect successfully "
                                    , Toast.LENGTH_SHORT).show();
                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(scanResult.SSID);


                            final EditText input = new EditText(context);
                            input.setInputType(InputType.TYPE_CLASS_TEXT);
                            input.setHintTextColor(getResources().getColor(R.color.white));
                            input.setTextColor(getResources().getColor(R.color.white));
                            input.setHint("");
                            builder.setView(input);

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    String userName_wifi = scanResult.SSID;
                                    String   password_wifi = input.getText().toString();


                                    // Passwords of three or more characters are sent as typed with
                                    // the detected type. Anything shorter is replaced by an empty
                                    // password and index 0, the "NONE" entry.
                                    if (password_wifi.length()>2){

                                        send_password = true ;
                                        check_connectfiwi = true;
                                        password_glo = password_wifi;
                                        // SetUserName runs before the check_connext test, so the
                                        // username is queued even when the link is marked lost.
                                        // Only the dialog and the saved preferences depend on that
                                        // flag.
                                        SetUserName(userName_wifi);

                                        if (check_connext){



                                            // Keyboard hiding and the progress dialog both happen
                                            // only once the notification subscription has
                                            // succeeded.
                                            if (check_notify){
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                                hideKeyboard(MainActivity_WifiList.this);
                                                pd_Dialog.show();
                                            }


                                            send_Username_and_wifiauto = false ;
                                            // Saves the requested SSID and password now. A failure
                                            // reply or the timeout later overwrites both with "-".
                                            SharedPreferences settings = getSharedPreferences("WIFIUSRNAME", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putString("wifiusername",   userName_wifi );
                                            editor.commit();

                                            SharedPreferences settings1 = getSharedPreferences("WIFIPASSWORD", MODE_PRIVATE);
                                            SharedPreferences.Editor editor1 = settings1.edit();
                                            editor1.putString("wifipassword",  password_glo );
                                            editor1.commit();




                                        }


                                    }else{
                                        send_password = true ;
                                        check_connectfiwi = true;
                                        password_glo = "";
                                        potition_type = 0 ;
                                        SetUserName(userName_wifi);
                                        if (check_connext){
                                            if (check_notify){

                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                                hideKeyboard(MainActivity_WifiList.this);


                                                pd_Dialog.show();
                                            }


                                            send_Username_and_wifiauto = false ;
                                            SharedPreferences settings = getSharedPreferences("WIFIUSRNAME", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putString("wifiusername",   userName_wifi );
                                            editor.commit();

                                            SharedPreferences settings1 = getSharedPreferences("WIFIPASSWORD", MODE_PRIVATE);
                                            SharedPreferences.Editor editor1 = settings1.edit();
                                            editor1.putString("wifipassword",  password_glo );
                                            editor1.commit();


                                        }

                                    }




                                }
                            });

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();



                        }

                    }
                }
            });


            // Labels the row Connected when its SSID equals the stored one, matching the header
            // row built in showAvailableNetworks.
            if (Confix.wifiusernameS.equals(  scanResultscheck.get(position).SSID)){


                holder.btn_connect.setText("Connected");
            }else {
                holder.btn_connect.setText("Connect");

            }
            holder.tv_name.setText(scanResultscheck.get(position).SSID);


            // The position is stored under the btn_connect id key; the click handler reads it back
            // with toString and parseInt.
            holder.btn_connect.setTag(R.id.btn_connect, position);

            return convertView;

        }

        class ViewHolder {
            ImageView screenShot;
            Button   btn_connect;

            TextView tv_name;
            LinearLayout viwe_gon;


        }
    }

    /**
     * Records the SSID for the success reply, then builds a 7-byte header whose last byte is the
     * Confix.ASCII_hex entry at the name's byte length, and queues it with the name. Names over 15
     * bytes go through Set_ByteMore10, shorter ones through Set_ByteMin10. getBytes uses the
     * platform default charset, so the length counts bytes, not characters.
     */
    private void SetUserName(String name){
        wifiusernameS_Code = name;


        byte [] nameBytes =  name.getBytes();
        byte [] frame = new byte[7];
        frame[0] = 0x5b;
        frame[1] = 0x53;
        frame[2] = 0x5d;
        frame[3] = 0x30;
        frame[4] = 0x02;
        frame[5] = 0x00;
        frame[6] = Confix.ASCII_hex[nameBytes.length];



        if (nameBytes.length>15){

            Set_ByteMore10(nameBytes,frame);

        }else{

            Set_ByteMin10(nameBytes,frame);

        }


    }private void SetPassWord(String password, byte encrypt_){



        // Builds an 8-byte header ending in the Confix.ASCII_hex entry at the password's byte
        // length plus one, then the encryption byte; a 10-byte password, for example, reads entry
        // 11. Over 15 bytes it uses Set_ByteMore10, and 5 to 15 bytes use Set_ByteMin10.
        byte [] passwordBytes =  password.getBytes();
        byte [] frame = new byte[8];
        frame[0] = 0x5b;
        frame[1] = 0x53;
        frame[2] = 0x5d;
        frame[3] = 0x30;
        frame[4] = 0x03;
        frame[5] = 0x00;
        frame[6] = Confix.ASCII_hex[passwordBytes.length+1];
        frame[7] = encrypt_;




        if (passwordBytes.length>15){

            Set_ByteMore10(passwordBytes,frame);


        }
        else  if (passwordBytes.length>4){


            PSI_Debug.out(  "Set_ByteMin10"  );
            Set_ByteMin10(passwordBytes,frame);

        }
        else{


            // For four bytes or fewer, an 11-byte frame of header, length entry, encryption byte
            // and end marker is written directly, bypassing commandList and write().
            frame = new byte[11];
            frame[0] = 0x5b;
            frame[1] = 0x53;
            frame[2] = 0x5d;
            frame[3] = 0x30;
            frame[4] = 0x03;
            frame[5] = 0x00;
            frame[6] = Confix.ASCII_hex[passwordBytes.length+1];
            frame[7] = encrypt_;
            frame[8] =  0x5b;
            frame[9] =   0x45;
            frame[10] =  0x5d;
            BleManager.getInstance().write(Confix.bleDevice_login,
                    Confix.ServicegetUuid,
                    Confix.getUuid,
                    frame,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                            // Waits 500 ms like write() and then calls dismissDialogAll.
                            // send_password is already false here, so this starts no further send.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    dismissDialogAll();



                                }
                            }, 500);

                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            // Same disconnect handling as write(): one navigation, guarded by
                            // check_connext.
                            if (exception.getDescription().equals("This device not connect!")) {

                                if (check_connext) {
                                    check_connext = false;
                                    Intent i = new Intent(MainActivity_WifiList.this, MainActivity_BluetoothFastBle_S3.class);

                                    startActivity(i);
                                }
                            }


                        }
                    });
        }


    }




    @Override
    protected void onPause() {
        super.onPause();
        PSI_Debug.out("onPause");
        // Cleared here and set again in onStart, so it is true only while this screen is in the
        // foreground.
        Confix.connext_home = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Hides the soft keyboard using the focused view's window token, falling back to a new,
     * unattached View when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

}
