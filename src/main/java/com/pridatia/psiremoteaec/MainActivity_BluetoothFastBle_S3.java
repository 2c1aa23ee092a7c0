package com.pridatia.psiremoteaec;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.pridatia.database.DatabaseMacaddrees;

import java.util.List;

import Helper.RequestPermission;

/**
 * Finds the boxes in range and connects the chosen one. The menu opens it for "Connect" and
 * "Disconnect", and screens open it when a write finds no box. The connected box becomes
 * Confix.bleDevice_login and Confix.Mac, and its MAC is kept in DatabaseMacaddrees row 0 col1,
 * where the menu's auto-connect reads it.
 */
public class MainActivity_BluetoothFastBle_S3 extends AppCompatActivity {

    private RequestPermission requestPermission;
    private ListView listView_device;
    private TransparentProgressDialog pd_Dialog;
    private DatabaseMacaddrees macaddrees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listviewwifi);
        BleManager.getInstance().init(getApplication());
        macaddrees = new DatabaseMacaddrees(this);
        requestPermission = new RequestPermission(this);
        pd_Dialog = new TransparentProgressDialog(this, R.mipmap.ic_launcher_load_psi);
        TextView title = (TextView) findViewById(R.id.settitle);
        title.setText("Bluetooth");
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        ((ImageView) findViewById(R.id.backimage)).setOnClickListener(back);
        TextView bb = (TextView) findViewById(R.id.bb);
        bb.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        bb.setOnClickListener(back);
        listView_device = (ListView) findViewById(R.id.list_device);
        Button scan_bluetooth = (Button) findViewById(R.id.scan_bluetooth);
        scan_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions();
            }
        });
        checkPermissions();
    }

    @Override
    protected void onDestroy() {
        if (pd_Dialog.isShowing()) {
            pd_Dialog.dismiss();
        }
        super.onDestroy();
    }

    private void checkPermissions() {
        requestPermission.checkPermissionLocation(new RequestPermission.PermissionLocationListener() {
            @Override
            public void onPermissionLocationSuccess() {
                requestPermission.checkPermissionBluetooth(new RequestPermission.PermissionBluetoothListener() {
                    @Override
                    public void onPermissionBluetoothSuccess() {
                        Scan();
                    }

                    @Override
                    public void onPermissionBluetoothError() {
                        Toast.makeText(getApplicationContext(), "Please allow Bluetooth.", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onPermissionLocationError() {
                Toast.makeText(getApplicationContext(), "Please allow location to find the device.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void Scan() {
        pd_Dialog.show();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanFinished(final List<BleDevice> scanResultList) {
                pd_Dialog.dismiss();
                listView_device.setAdapter(new ArrayAdapter<BleDevice>(MainActivity_BluetoothFastBle_S3.this, 0, scanResultList) {
                    @NonNull
                    @Override
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        View row = LayoutInflater.from(getContext()).inflate(R.layout.setting_bluetooth_list_layou, parent, false);
                        final BleDevice device = getItem(position);
                        ((TextView) row.findViewById(R.id.name_s3_hybrid)).setText(device.getName() + "\n" + device.getMac());
                        Button btn_bluetooth = (Button) row.findViewById(R.id.btn_bluetooth);
                        btn_bluetooth.setText("Connect");
                        btn_bluetooth.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Connect(device);
                            }
                        });
                        return row;
                    }
                });
            }
        });
    }

    private void Connect(BleDevice device) {
        pd_Dialog.show();
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                pd_Dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Cannot connect to the device.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                pd_Dialog.dismiss();
                Confix.bleDevice_login = bleDevice;
                Confix.Mac = bleDevice.getMac();
                if (macaddrees.SelectAllData().size() > 0) {
                    macaddrees.UpdateData(macaddrees.SelectAllData().get(0).get("Code"), Confix.Mac, "", "", "", "", "", "", "", "", "");
                } else {
                    macaddrees.InsertData(null, Confix.Mac, "", "", "", "", "", "", "", "", "");
                }
                Intent intent = new Intent(MainActivity_BluetoothFastBle_S3.this, MenuS3AECMenuMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
    }
}
