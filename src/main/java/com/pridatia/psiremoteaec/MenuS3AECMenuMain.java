/*
 * Runs the main menu of an app that drives a BLE device. It builds a six-cell grid and sends each
 * tap to another screen after checking for a stored device, an internet connection and a saved
 * Wi-Fi name. When Confix.Mac holds a device address, onResume reconnects through BleManager,
 * writes a query frame and subscribes to notifications. The notification handler parses incoming
 * frames into static Confix fields (language, band, chip code, Wi-Fi name), SharedPreferences and
 * the profile database. Band and YouTube actions are asynchronous: a write or HTTP request starts
 * with a dialog, and a later callback or DataFinish closes it and opens the next screen.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.Dialog;
import DialogCreate.DialogReMoteMenu;
import DialogCreate.DialogReMoteMenuNumber;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.google.gson.Gson;
import com.pridatia.PSIRemote.API.RequestHandler;
import com.pridatia.PSIRemote.API.RequestListener;
import com.pridatia.PSIRemote_Model.M_GetUpdatenextYoutube;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.database.DatabaseAccept;
import com.pridatia.database.DatabaseDeviceToken;
import com.pridatia.database.DatabaseMacaddrees;
import com.pridatia.database.DatabaseProfileUser;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most decisions read and write static Confix fields that other screens also use, so lifecycle
 * order matters. onStart sets Confix.connext_home true and onPause sets it false, and
 * SetConnectAuto keeps reconnecting only while it is true.
 */
public class MenuS3AECMenuMain extends HeaderActivity {

    /**
     * listTitle and listIcon are parallel lists, so index n of each describes grid cell n. They
     * must stay the same length and order.
     */
    private ArrayList<String> listTitle;
    private ArrayList<Integer> listIcon;
    /**
     * Replaced on every onResume. The notification handler calls notifyDataSetChanged on it, which
     * works because onResume assigns it before subscribing to notifications.
     */
    private MainMenu_GridviewAdapter mAdapter;
    private GridView gridView;
    /**
     * SetConnectAuto takes the device address from column col1 of this table's first row.
     */
    private DatabaseMacaddrees macaddrees;
    private DatabaseProfileUser profileUser;
    private DatabaseAccept accept;
    /**
     * An empty table makes onCreate register the push token when online. DataFinish inserts a row
     * after the server accepts it, so registration is not repeated on later launches.
     */
    private DatabaseDeviceToken deviceToken;
    /**
     * Shown only while a device address is set. A tap hides it, and a broadcast other than OPEN
     * shows it again.
     */
    private MovableFloatingActionButton floatingActionButton;
    private EasyLocationUtility locationUtility;
    /**
     * True from onStart until onStop. Command-code parsing in the notification handler runs only
     * while it is true.
     */
    private boolean check_onStop = true;
    /**
     * Each notification's hex text is appended here with a leading space. It is cleared only in
     * onStart, so it spans every frame since the activity last started.
     */
    private String data_notify = "";
    private MyMainReceiver myMainReceiver;

    /**
     * Set when a frame with command "10 06" arrives. While true, the accumulated stream is parsed
     * into a Wi-Fi name on every frame. One fixed reset frame clears it.
     */
    private boolean check_string_wifi = false;
    /**
     * Set by the success callback of the band query write and cleared by the next notification.
     */
    private boolean CheckCbanKban = false;
    /**
     * Set only by the Satellite tap, so a "not connect" write failure opens the connect screen at
     * most once per tap.
     */
    private  boolean check_connext = false;
    /**
     * The notification handler and the 4-second timer both test this flag. Whichever sees it true
     * first clears it and opens MainActivity_Home, so that screen opens once per tap.
     */
    private boolean CheckCbanKban_intnet = false;
    boolean SetChipCodeLatLon_s = false;
    /**
     * Filled by SetMemberDeviceToken and read again by DataFinish when it stores the token row.
     * The defaults "guest" and "" stay if reading the profile throws.
     */
    String type_S = "guest";
    String members_id_S = "";

    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;

    /**
     * Holds the same six permissions as PERMISSIONS_LOCATION. checkPermissions requests one array
     * or the other depending on which check fails first.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            android.Manifest.permission.BLUETOOTH_SCAN,
            android.Manifest.permission.BLUETOOTH_CONNECT,
            android.Manifest.permission.BLUETOOTH_PRIVILEGED
    };

    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            android.Manifest.permission.BLUETOOTH_SCAN,
            android.Manifest.permission.BLUETOOTH_CONNECT,
            android.Manifest.permission.BLUETOOTH_PRIVILEGED
    };

    /**
     * Both remote dialogs stay null until the first OPEN broadcast reaches MyMainReceiver.
     */
    private DialogReMoteMenu reMoteMenu = null;
    private DialogReMoteMenuNumber reMoteMenunumber = null;

    @Override
    protected void onDestroy() {
        // Closes the dialog that Dialog_show may have left open for a pending band query or
        // YouTube request before the activity goes away.
        Dialog_dismiss();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        locationUtility = new EasyLocationUtility(this);
        macaddrees = new DatabaseMacaddrees(this);
        profileUser = new DatabaseProfileUser(this);
        accept = new DatabaseAccept(this);
        deviceToken = new DatabaseDeviceToken(this);

        // Every BLE write and notify in this class uses these two UUIDs. onCreate always runs
        // before onResume, so they are set before the first device call.
        Confix.getUuid = "0000fff4-0000-1000-8000-00805f9b34fb";
        Confix.ServicegetUuid = "0000fff0-0000-1000-8000-00805f9b34fb";

        String version;
        // If the package lookup fails, the label shows "version " with an empty suffix.
        try {
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        TextView version_text = (TextView) findViewById(R.id.vertionapp);
        version_text.setText("version " + version);

        floatingActionButton = (MovableFloatingActionButton) findViewById(R.id.floatingAction);
        // The click hides the button and broadcasts POSITION=OPEN on Confix.Type_Brod.
        // MyMainReceiver, registered in onStart for that action, reacts by showing the remote menu
        // dialog.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION", "OPEN");
                getApplicationContext().sendBroadcast(intent);
                Log.d("Test", "MovableFloatingActionButton");
            }

        });
        // Shows column col2 of the first profile row as the user name. The check skips this when
        // the table is empty.
        if (profileUser.SelectAllData().size() > 0) {
            TextView usrnname_text = (TextView) findViewById(R.id.name_user_);
            usrnname_text.setText(profileUser.SelectAllData().get(0).get("col2"));
        }
        if (deviceToken.SelectAllData().size() == 0) {
            if (isOnline()) {
                SetMemberDeviceToken();
            }
        }
        gridView = (GridView) findViewById(R.id.gridView1);
        // Positions follow the order of listTitle: 0 Satellite, 1 Youtube, 2 IPTV, 3
        // Connect/Disconnect, 4 Settings, 5 Video on demand. A Confix.Mac of "-" means no device
        // is stored, so most cells send the user to the connect screen instead.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (position == 0) {
                    if (Confix.Mac.equals("-")) {
                        Toast.makeText(getApplicationContext(), "Please connect to Bluetooth.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_BluetoothFastBle_S3.class);
                        startActivity(intent);
                    } else {
                        // The flags are set before the write so its callbacks see them.
                        // MainActivity_Home opens either when the next notification decides the
                        // band or after the 4-second fallback.
                        CheckCbanKban_intnet = true;
                        CheckCbanKban = false;
                        check_connext = true;
                        Dialog_show();
                        writeCharacteristic_CheckCbanKban();
                    }
                } else if (position == 1) {
                    if (Confix.Mac.equals("-")) {
                        Toast.makeText(getApplicationContext(), "Please connect to Bluetooth.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_BluetoothFastBle_S3.class);
                        startActivity(intent);
                    } else {
                        if (isOnline()) {//ช่อง Youtuve ถ้าไม่มีเน็ต จะไม่ไปที่หน้านี้
                            GetScripYoutube();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please connect to the internet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (position == 2) {
                    if (Confix.Mac.equals("-")) {
                        Toast.makeText(getApplicationContext(), "Please connect to Bluetooth.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_BluetoothFastBle_S3.class);
                        startActivity(intent);
                    } else {
                        if (isOnline()) {
                            // A wifiusernameS of "-" means no Wi-Fi name has been learned from the
                            // device, so the Wi-Fi list opens instead of the IPTV menu.
                            if (Confix.wifiusernameS.equals("-")) {
                                Toast.makeText(getApplicationContext(), "Please connect to the internet. TV", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_WifiList.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MenuS3AECMenuMain.this, MainMenu_PSITV.class);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Please connect to the internet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (position == 3) {
                    // enable() can throw when Bluetooth permission is missing; that path asks for
                    // permissions. The connect screen opens whether or not enabling worked.
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!bluetoothAdapter.isEnabled()) {
                        try {
                            bluetoothAdapter.enable();
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkPermissions();
                            checkPermissions1();
                        }
                    }

                    Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_BluetoothFastBle_S3.class);

                    startActivity(intent);
                } else if (position == 4) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!bluetoothAdapter.isEnabled()) {
                        try {
                            bluetoothAdapter.enable();
                        } catch (Exception e) {

                            e.printStackTrace();
                            checkPermissions();
                            checkPermissions1();
                        }
                    }

                    // This assumes accept holds at least one row, since get(0) throws on an empty
                    // table. A value of "1" in acceptRow[2] opens Setting. Anything else needs the
                    // internet to open Insert_Profile.
                    String[] acceptRow = accept.SelectDataCode(accept.SelectAllData().get(0).get("Code"));
                    PSI_Debug.out(acceptRow[2]);
                    PSI_Debug.out(acceptRow[1]);
                    if (acceptRow[2].equals("1")) {
                        Intent intent = new Intent(MenuS3AECMenuMain.this, Setting.class);
                        startActivity(intent);
                    } else {
                        if (isOnline()) {
                            Intent intent = new Intent(MenuS3AECMenuMain.this, Insert_Profile.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplication(), "Please connect to the internet.", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (position == 5) {
                    if (Confix.Mac.equals("-")) {
                        Toast.makeText(getApplicationContext(), "Please connect to Bluetooth.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_BluetoothFastBle_S3.class);
                        startActivity(intent);
                    } else {
                        if (isOnline()) {
                            if (Confix.wifiusernameS.equals("-")) {
                                Toast.makeText(getApplicationContext(), "Please connect to the internet. TV", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_WifiList.class);
                                startActivity(intent);
                            } else {
                                // Type_Brod is reassigned before the next screen opens.
                                // MyMainReceiver keeps the filter it registered in onStart until
                                // onStop, and the next onStart registers it with the new value.
                                Confix.Type_Brod = "VodCategories";
                                Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivityVodCategories.class);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Please connect to the internet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
    }
    /**
     * onResume chooses this list when Confix.Mac is not "-". It differs from prepareList_NOT_WIFI
     * only in the title and icon of cell 3.
     */
    public void prepareList_OK_WIFI() {
        listTitle = new ArrayList<>();
        listTitle.add("Satellite");
        listTitle.add("Youtube");
        listTitle.add("IPTV");
        listTitle.add("Connect");
        listTitle.add("Settings");
        listTitle.add("Video on demand");

        listIcon = new ArrayList<Integer>();
        listIcon.add(R.drawable.sat_icon1);
        listIcon.add(R.drawable.youtube_icon1);
        listIcon.add(R.drawable.iptv_icon1);
        listIcon.add(R.drawable.connected_blutooth_icon1);
        listIcon.add(R.drawable.setting_icon1);
        listIcon.add(R.drawable.vod_icon);
    }
    /**
     * onResume chooses this list when Confix.Mac is "-", so cell 3 reads "Disconnect" with the
     * alert icon.
     */
    public void prepareList_NOT_WIFI() {
        listTitle = new ArrayList<>();
        listTitle.add("Satellite");
        listTitle.add("Youtube");
        listTitle.add("IPTV");
        listTitle.add("Disconnect");
        listTitle.add("Settings");
        listTitle.add("Video on demand");

        listIcon = new ArrayList<Integer>();
        listIcon.add(R.drawable.sat_icon1);
        listIcon.add(R.drawable.youtube_icon1);
        listIcon.add(R.drawable.iptv_icon1);
        listIcon.add(R.drawable.connected_blutooth_alert_icon1);
        listIcon.add(R.drawable.setting_icon1);
        listIcon.add(R.drawable.vod_icon);
    }
    /**
     * Returns false when there is no active network. It also counts a network that is still
     * connecting as online.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MenuS3AECMenuMain.this);
        builder.setMessage("Do you want to exit the app?");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Clearing connext_home stops SetConnectAuto from retrying after the app leaves
                // the foreground. The task is then moved back and the launcher opened.
                Confix.connext_home = false;
                moveTaskToBack(true);
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Canceled", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are looked up after show(), once the dialog has built them, so their text
        // can be recoloured.
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.WHITE);
        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.WHITE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            try {
                bluetoothAdapter.enable();
            } catch (Exception e) {
                e.printStackTrace();
                checkPermissions();
                checkPermissions1();
            }
        }
        PSI_Debug.out("onResume Mac" + Confix.Mac);
        // The grid is rebuilt on every resume so cell 3 matches whether a device is currently
        // stored.
        if (Confix.Mac.equals("-")) {
            prepareList_NOT_WIFI();
            mAdapter = new MainMenu_GridviewAdapter(MenuS3AECMenuMain.this, listTitle, listIcon);
            gridView.setAdapter(mAdapter);
            gridView.refreshDrawableState();
            gridView.invalidateViews();
            mAdapter.notifyDataSetChanged();
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
            // SetConnectAuto may replace Confix.Mac from the database, then the grid is built.
            // writeCharacteristic sends the query frame, and the subscription below receives the
            // replies.
            SetConnectAuto();
            prepareList_OK_WIFI();
            mAdapter = new MainMenu_GridviewAdapter(MenuS3AECMenuMain.this, listTitle, listIcon);
            gridView.setAdapter(mAdapter);
            gridView.refreshDrawableState();
            gridView.invalidateViews();
            mAdapter.notifyDataSetChanged();
            writeCharacteristic();
            BleManager.getInstance().notify(Confix.bleDevice_login, Confix.ServicegetUuid, Confix.getUuid, new BleNotifyCallback() {
                @Override
                public void onNotifySuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If column col10 of the profile is empty, the device is asked for
                                // its country and the reply is handled in onCharacteristicChanged.
                                // Otherwise the stored code becomes Confix.lng. Any exception,
                                // such as an empty profile table, is only logged.
                                if (profileUser.SelectAllData().get(0).get("col10").equals("")) {
                                    writeS3AECSELECTCountry();
                                } else {
                                    Confix.lng = profileUser.SelectAllData().get(0).get("col10");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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

                            boolean check=false;

                            // Five fixed frames are compared in full. The fourth sets "KH" and the
                            // other four set "MM". Any other frame leaves Confix.lng unchanged and
                            // check false.
                            if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 12 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                Confix.lng = "MM";PSI_Debug.out(Confix.lng);check=true;
                            }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 12 00 01 02 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                Confix.lng = "MM";check=true;
                            }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 12 00 01 03 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                Confix.lng = "MM";check=true;
                            }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 12 00 01 04 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                Confix.lng = "KH";check=true;
                            }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 12 00 01 05 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                Confix.lng = "MM";check=true;
                            }

                            // Rewrites the first profile row with every column unchanged except
                            // col10, which gets the new language. The next onNotifySuccess then
                            // uses the stored value instead of querying the device.
                            if (check) {
                                profileUser.UpdateData(profileUser.SelectAllData().get(0).get("Code"), profileUser.SelectAllData().get(0).get("col1")
                                        , profileUser.SelectAllData().get(0).get("col2"), profileUser.SelectAllData().get(0).get("col3"), profileUser.SelectAllData().get(0).get("col4")
                                        , profileUser.SelectAllData().get(0).get("col5"), profileUser.SelectAllData().get(0).get("col6"), profileUser.SelectAllData().get(0).get("col7")
                                        , profileUser.SelectAllData().get(0).get("col8"), profileUser.SelectAllData().get(0).get("col9"), Confix.lng);
                            }

                            // This one frame resets the saved Wi-Fi name and password to "-" and
                            // stops Wi-Fi name parsing.
                            if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 02 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                SharedPreferences.Editor editor_m = getApplicationContext().getSharedPreferences("WIFIUSRNAME", Context.MODE_PRIVATE).edit();
                                editor_m.putString("wifiusername", "-");
                                editor_m.commit();

                                SharedPreferences.Editor editor_pp = getApplicationContext().getSharedPreferences("WIFIPASSWORD", Context.MODE_PRIVATE).edit();
                                editor_pp.putString("wifipassword", "-");
                                editor_pp.commit();
                                Confix.wifiusernameS = "-";
                                check_string_wifi = false;
                            }

                            if (check_onStop) {
                                // In a spaced hex string such as "5b 53 5d 10 05 ...", characters
                                // 9 to 13 are bytes 3 and 4 with the space between them, giving
                                // cmd "10 05". Frames must therefore be at least five bytes long.
                                char[] charArray = HexUtil.formatHexString(data, true).toCharArray();
                                String cmd = Character.toString(charArray[9]) + Character.toString(charArray[10])
                                        + Character.toString(charArray[11]) + Character.toString(charArray[12])
                                        + Character.toString(charArray[13]);
                                if (cmd.equals("10 06")) {
                                    check_string_wifi = true;
                                } else if (cmd.equals("10 05")) {
                                    gridView.refreshDrawableState();
                                    gridView.invalidateViews();
                                    mAdapter.notifyDataSetChanged();
                                    SharedPreferences.Editor editor_m = getApplicationContext().getSharedPreferences("WIFIUSRNAME", Context.MODE_PRIVATE).edit();
                                    editor_m.putString("wifiusername", "-");
                                    editor_m.commit();

                                    SharedPreferences.Editor editor_pp = getApplicationContext().getSharedPreferences("WIFIPASSWORD", Context.MODE_PRIVATE).edit();
                                    editor_pp.putString("wifipassword", "-");
                                    editor_pp.commit();
                                    Confix.wifiusernameS = "-";
                                }else if (cmd.equals("10 07")){
                                    gridView.refreshDrawableState();
                                    gridView.invalidateViews();
                                    mAdapter.notifyDataSetChanged();
                                }else if (cmd.equals("10 04")) {
                                    if (Confix.chip_code.equals("-")) {
                                        String data_Check = HexUtil.formatHexString(data, true);
                                        PSI_Debug.out("chip_code " + HexUtil.formatHexString(data, true));
                                        String[] split = data_Check.split(" ");
                                        Confix.chip_code = split[7] + split[8] + split[9] + split[10] + split[11] + split[12] + split[13] + split[14];
                                        if (isOnline()) {
                                            SetChipCodeLatLon(Confix.chip_code);
                                        }
                                    }
                                }
                            }
                            // Because data_notify starts with a space, split[0] is empty and
                            // split[7] is the seventh byte of the accumulated stream. This is not
                            // the same indexing as the single-frame split above.
                            data_notify = data_notify + " " + HexUtil.formatHexString(data, true);
                            String[] split = data_notify.split(" ");
                            if (check_string_wifi) {
                                if (split.length > 7) {
                                    // The length byte is read as hex: "03" gives 3, so the first
                                    // three tokens after index 7 that are not "5d" form the name,
                                    // even when they come from later frames. Tokens equal to "5d"
                                    // are skipped and not counted.
                                    int leng = Integer.parseInt(split[7], 16);
                                    PSI_Debug.out("leng " + leng);
                                    String hex = "";
                                    int num = 0;
                                    for (int i = 0; i < split.length; i++) {
                                        if (i > 7) {
                                            if (num < leng) {
                                                if (!split[i].equals("5d")) {
                                                    num++;
                                                    hex = hex + split[i];
                                                }
                                            }
                                        }
                                    }
                                    // The decoded name is saved to SharedPreferences and Confix. A
                                    // non-"-" value lets the IPTV and VOD cells open.
                                    String wifiName = fromHexString(hex);
                                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("WIFIUSRNAME", Context.MODE_PRIVATE).edit();
                                    editor.putString("wifiusername", wifiName);
                                    editor.commit();
                                    Confix.wifiusernameS = wifiName;
                                    try {
                                        String value = new String(data, "UTF-8");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PSI_Debug.out("Exception");
                                    }
                                }
                            }
                            // CheckCbanKban only becomes true after the band query write succeeds.
                            // The next notification decides the band: the listed frame gives KU
                            // for "MM" and C otherwise, and every other frame gives KU.
                            if (CheckCbanKban) {
                                CheckCbanKban = false;
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 07 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    if (Confix.lng.equals("MM")) {
                                        Confix.Type_Band = "KU";
                                    } else {
                                        Confix.Type_Band = "C";
                                    }
                                } else {
                                    Confix.Type_Band = "KU";
                                }

                                // Runs only when the Satellite tap started the query. Clearing the
                                // flag keeps the 4-second timer from opening MainActivity_Home a
                                // second time.
                                if (CheckCbanKban_intnet) {
                                    CheckCbanKban_intnet = false;
                                    Dialog_dismiss();
                                    Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_Home.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            });
        }
        if (Confix.set_eme) {
            SetlatlonandEme();
        }
    }
    /**
     * Works only while connext_home is true. It takes the first stored address, or "-" when the
     * table is empty, into Confix.Mac. onConnectFail and onDisConnected call this method again, so
     * retries continue until onPause clears connext_home or Mac becomes "-".
     */
    private void SetConnectAuto() {
        if (Confix.connext_home) {
            String mac = null;
            if (macaddrees.SelectAllData().size() > 0) {
                mac = macaddrees.SelectAllData().get(0).get("col1");
            } else {
                mac = "-";
                Confix.Mac = "-";
            }
            PSI_Debug.out("database mac" + mac);
            Confix.Mac = mac;
            if (!Confix.Mac.equals("-")) {
                BleManager.getInstance().connect(Confix.Mac, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        PSI_Debug.out("BleManager onStartConnect");
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        PSI_Debug.out("BleManager onConnectFail");
                        // Turns Bluetooth back on, or asks for permissions, before the next
                        // connect attempt.
                        if (!Confix.Mac.equals("-")) {
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (!bluetoothAdapter.isEnabled()) {
                                try {
                                    bluetoothAdapter.enable();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    checkPermissions();
                                    checkPermissions1();
                                }
                            }
                            SetConnectAuto();
                        }
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        PSI_Debug.out("BleManager onConnectSuccess");
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                        PSI_Debug.out("BleManager onDisConnected");
                        if (!Confix.Mac.equals("-")) {
                            SetConnectAuto();
                        }
                    }
                });
            }
        }
    }
    /**
     * Runs from onResume only when Confix.set_eme is true. It writes a fixed frame to the
     * logged-in device; success sets SetChipCodeLatLon_s and failure closes any open dialog.
     */
    private void SetlatlonandEme() {
        BleManager.getInstance().write(Confix.bleDevice_login, Confix.ServicegetUuid, Confix.getUuid, HexUtil.hexStringToBytes("5B535D200400005B455D"), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                PSI_Debug.out("SetChipCodeLatLon_s onWriteSuccess");
                SetChipCodeLatLon_s = true;
            }

            @Override
            public void onWriteFailure(final BleException exception) {
                PSI_Debug.out("SetChipCodeLatLon_s onWriteSuccess");
                Dialog_dismiss();
                if(exception.getDescription().equals("This device not connect!")){
                }
            }
        });

    }
    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is registered on each start and unregistered in onStop. Resetting
        // check_onStop and data_notify means parsing starts from a fresh frame stream.
        myMainReceiver = new MyMainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, intentFilter);
        // onStart runs before onResume, so connext_home is already true when onResume calls
        // SetConnectAuto.
        Confix.connext_home = true;
        PSI_Debug.out(" onStart Mac" + Confix.Mac);
        check_onStop = true;
        data_notify = "";
    }
    /**
     * Sends a fixed ten-byte query frame; the answers arrive in onCharacteristicChanged. It
     * returns true at once because the write is asynchronous. On a "not connect" failure the
     * connect screen opens only if a Satellite tap set check_connext.
     */
    public boolean writeCharacteristic() {
        byte[] byte_ = new byte[]{0x5b, 0x53, 0x5d, 0x20, 0x09, 0x00, 0x00, 0x5b, 0x45, 0x5d};
        BleManager.getInstance().write(Confix.bleDevice_login, Confix.ServicegetUuid, Confix.getUuid, byte_, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {

            }

            @Override
            public void onWriteFailure(final BleException exception) {
                Dialog_dismiss();
                if (exception.getDescription().equals("This device not connect!")) {
                    if (check_connext) {
                        check_connext = false;
                        Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_BluetoothFastBle_S3.class);
                        startActivity(intent);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Turns each pair of hex digits into one char, so "4142" gives "AB". The input must have even
     * length, and each byte becomes its own char with no multi-byte decoding.
     */
    public static String fromHexString(String hex) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            String pair = hex.substring(i, i + 2);
            output.append((char) Integer.parseInt(pair, 16));
        }
        return output.toString();
    }

    /**
     * Reads the string's bytes in the platform charset as one positive number and prints it in
     * hex, so "AB" gives "4142". A leading byte below 0x10 loses its leading zero.
     */
    public static String toHexString(String arg) {
        return String.format("%x", new BigInteger(1, arg.getBytes()));
    }

    /**
     * Sends the band query. Success sets CheckCbanKban so the next notification picks the band. A
     * "not connect" failure opens the connect screen once per tap; any other failure chooses the
     * band from Confix.lng ("MM" gives KU, anything else C).
     */
    public boolean writeCharacteristic_CheckCbanKban() {
        PSI_Debug.out("writeCharacteristic_CheckCbanKban");

        byte[] byte_ = new byte[]{0x5b, 0x53, 0x5d, 0x20, 0x10, 0x00, 0x00, 0x5b, 0x45, 0x5d};
        BleManager.getInstance().write(Confix.bleDevice_login, Confix.ServicegetUuid, Confix.getUuid, byte_, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                CheckCbanKban = true;
                PSI_Debug.out("justWrite " + HexUtil.formatHexString(justWrite, true));
                // If no notification has cleared CheckCbanKban_intnet within 4000 ms,
                // MainActivity_Home opens anyway with whatever value Type_Band already holds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CheckCbanKban_intnet) {
                            CheckCbanKban_intnet = false;
                            Dialog_dismiss();
                            Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_Home.class);
                            startActivity(intent);
                        }
                    }
                }, 4000);
            }

            @Override
            public void onWriteFailure(final BleException exception) {
                PSI_Debug.out("onWriteFailure");
                if (exception.getDescription().equals("This device not connect!")) {
                    Dialog_dismiss();
                    if (check_connext) {
                        check_connext = false;
                        Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_BluetoothFastBle_S3.class);
                        startActivity(intent);
                    }
                } else {
                    Dialog_dismiss();
                    if (Confix.lng.equals("MM")) {
                        Confix.Type_Band = "KU";
                    } else {
                        Confix.Type_Band = "C";
                    }
                }
            }
        });
        return true;
    }
    /**
     * Asks the device for its country. The reply is matched against the five fixed language frames
     * in onCharacteristicChanged.
     */
    public boolean writeS3AECSELECTCountry() {
        PSI_Debug.out("writeS3AECSELECTCountry");

        byte[] byte_ = new byte[]{0x5b, 0x53, 0x5d, 0x20, 0x12, 0x00, 0x00, 0x5b, 0x45, 0x5d};
        BleManager.getInstance().write(Confix.bleDevice_login, Confix.ServicegetUuid, Confix.getUuid, byte_, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                PSI_Debug.out("writeS3AECSELECTCountry " + HexUtil.formatHexString(justWrite, true));
            }

            @Override
            public void onWriteFailure(final BleException exception) {
                PSI_Debug.out("onWriteFailure");
                if (exception.getDescription().equals("This device not connect!")) {
                    Dialog_dismiss();
                    if (check_connext) {
                        check_connext = false;
                        Intent intent = new Intent(MenuS3AECMenuMain.this, MainActivity_BluetoothFastBle_S3.class);
                        startActivity(intent);
                    }
                } else {
                    Dialog_dismiss();

                }
            }
        });
        return true;
    }
    /**
     * A col4 of "Guest" makes the login type guest, and anything else makes it member. The member
     * id comes from col1, and if the profile read throws the defaults stay. DataFinish does
     * nothing further for this response.
     */
    private void SetChipCodeLatLon(String chip_code) {
        String type = "guest";
        String members_id = "";
        try {
            if (profileUser.SelectAllData().get(0).get("col4").equals("Guest")) {
                type = "guest";
            } else {
                type = "member";
            }
            members_id = profileUser.SelectAllData().get(0).get("col1");
        } catch (Exception e) {
            e.printStackTrace();
            PSI_Debug.out("Exception");
        }
        // The URL includes Confix.lng, so the request goes to the endpoint for the language known
        // at call time.
        String url = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_SetChipCodeLatLon);
        HashMap<String, Object> map = new HashMap<>();
        Confix.chip_code = chip_code;
        map.put("chip_code", chip_code);
        map.put("latitude", Confix.latitude);
        map.put("longitude", Confix.longitude);
        map.put("members_id", members_id);
        map.put("login_type", type);
        RequestHandler.getInstance().postRequest(MenuS3AECMenuMain.this, url, map, getString(R.string.function_SetChipCodeLatLon), new RequestListener() {
            @Override
            public void onSuccess(HashMap<String, Object> resultData) {
                DataFinish(resultData);
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        PSI_Debug.out("onPause");
        // Clearing connext_home ends the reconnect loop in SetConnectAuto while the screen is not
        // in the foreground.
        Confix.connext_home = false;
    }
    /**
     * The values are stored in fields rather than locals because DataFinish needs them again to
     * insert the token row after the server replies.
     */
    private void SetMemberDeviceToken() {
        try {
            if (profileUser.SelectAllData().get(0).get("col4").equals("Guest")) {
                type_S = "guest";
            } else {
                type_S = "member";
            }
            members_id_S = profileUser.SelectAllData().get(0).get("col1");
        } catch (Exception e) {
            e.printStackTrace();
            PSI_Debug.out("Exception");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("members_id", members_id_S);
        map.put("login_type", type_S);
        map.put("device_token", Confix.registrationId);
        String url = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_SetMemberDeviceToken);
        RequestHandler.getInstance().postRequest(MenuS3AECMenuMain.this, url, map, getString(R.string.function_SetMemberDeviceToken), new RequestListener() {
            @Override
            public void onSuccess(HashMap<String, Object> resultData) {
                DataFinish(resultData);
            }
        });
    }
    /**
     * Dispatches on the response's Name, which is the name passed to RequestHandler with the
     * request. Status must be a non-null Boolean. Any false status closes the dialog and shows a
     * network error.
     */
    public void DataFinish(HashMap<String, Object> resultData) {
        Boolean status = (Boolean) resultData.get("Status");
        String result = (String) resultData.get("Data");
        String name = (String) resultData.get("Name");
        if (status) {
            if (name.equals(getString(R.string.function_SetMemberDeviceToken))) {
                // Storing the token locally makes deviceToken non-empty, so onCreate will not send
                // it again.
                deviceToken.InsertData(null, members_id_S, type_S, Confix.registrationId, "", "", "", "", "", "", "");

            } else if (name.equals(getString(R.string.function_SetChipCodeLatLon))) {
                // nothing to do once the chip code has been sent
            } else if (name.equals(Confix.GetUpdatenextYoutube)) {
                Dialog_dismiss();
                // The parsed script is stored in Confix and Type_Brod is set to "YOUTUBE" before
                // MainActivity_WebView1 opens.
                M_GetUpdatenextYoutube script = new Gson().fromJson(result, M_GetUpdatenextYoutube.class);
                Confix.sCripYoutube = script.getResult();
                Confix.Type_Brod = "YOUTUBE";
                startActivity(new Intent(MenuS3AECMenuMain.this, MainActivity_WebView1.class));
                Confix.check_intent = false;
            }
        } else {
            Dialog_dismiss();
            Dialog.Alert(MenuS3AECMenuMain.this, "Network Error");
        }
    }
    public void Dialog_dismissMoteMenu() {
        if (reMoteMenu != null) {
            reMoteMenu.disbleshowDialog();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();

        // Parsing stops and the receiver registered in onStart is unregistered here. The two calls
        // must stay paired, or registering again in onStart or unregistering twice will fail.
        locationUtility.stopLocationUpdates();
        check_onStop = false;
        Dialog_dismissMoteMenu();
        unregisterReceiver(myMainReceiver);
    }

    private void GetScripYoutube() {
        // The dialog stays open until DataFinish handles the response, which closes it on success
        // and on failure.
        Dialog_show();
        RequestHandler.getInstance().getRequestJson(MenuS3AECMenuMain.this, Confix.url_GetUpdatenextYoutube, Confix.GetUpdatenextYoutube, new RequestListener() {
            @Override
            public void onSuccess(HashMap<String, Object> resultData) {
                DataFinish(resultData);
            }
        });
    }
    /**
     * Checks storage write first and then Bluetooth scan, making at most one request per call,
     * with request code 1 in both cases.
     */
    private void checkPermissions() {
        int permissionWriteExternalStorage = ActivityCompat.checkSelfPermission(MenuS3AECMenuMain.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionBluetoothScan = ActivityCompat.checkSelfPermission(MenuS3AECMenuMain.this, android.Manifest.permission.BLUETOOTH_SCAN);
        if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    MenuS3AECMenuMain.this,
                    PERMISSIONS_STORAGE,
                    1
            );
        } else if (permissionBluetoothScan != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    MenuS3AECMenuMain.this,
                    PERMISSIONS_LOCATION,
                    1
            );
        }

    }
    /**
     * If Bluetooth is off, the system enable dialog opens under REQUEST_CODE_BLUETOOTH_ON.
     * Otherwise only a missing fine-location permission is requested.
     */
    private void checkPermissions1() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_CODE_BLUETOOTH_ON);
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };


            List<String> permissionDeniedList = new ArrayList<>();
            for (String permission : permissions) {
                int permissionCheck = ContextCompat.checkSelfPermission(MenuS3AECMenuMain.this, permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    permissionDeniedList.add(permission);
                }
            }
            if (!permissionDeniedList.isEmpty()) {
                String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
                ActivityCompat.requestPermissions(MenuS3AECMenuMain.this, deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
            }

        }
    }
    private class MyMainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(Confix.Type_Brod)) {
                String position = intent.getStringExtra("POSITION");
                // Each OPEN creates fresh dialogs. Any other position closes both and shows the
                // floating button again, which expects an earlier OPEN to have created them.
                if (position.equals("OPEN")) {
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MenuS3AECMenuMain.this);
                } else {
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
