/*
 * Profile screen that collects gender and birth year, posts them to the server, and listens to the
 * Bluetooth LE device kept in Confix while visible. onCreate wires the views and the year picker;
 * the confirm button requires a picked year and a network, shows the progress dialog and calls
 * SetProfile, whose success handler updates the accept table and opens Setting. onResume resets
 * the notification state, writes a fixed frame with writeCharacteristic and subscribes to
 * notifications on the same characteristic. Each notification is appended to data_notify and
 * parsed for a Wi-Fi name saved in SharedPreferences and Confix.wifiusernameS. onPause stops
 * command parsing by clearing check_onStop.
 */
package com.pridatia.psiremoteaec;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pridatia.database.DatabaseAccept;
import com.pridatia.database.DatabaseProfileUser;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Insert_Profile extends AppCompatActivity {
    private RadioGroup rgGender;
    private DatabaseAccept accept;
    /**
     * Label of the picked birth year; empty means nothing picked yet, and the confirm button then
     * refuses to send.
     */
    private String bridday = "";
    /**
     * Index of the picked row in the year dialog, used again in SetProfile to choose the value
     * sent; stays 0 until a pick is made.
     */
    private int potition_id = 0;
    private ArrayAdapter<String> arrayAdapter;
    private DatabaseProfileUser profileUser;
    private TextView btn_connect;
    /**
     * Builds the progress dialog once in onCreate; it is shown before SetProfile and dismissed in
     * both HTTP callbacks.
     */
    private void SetDialog() {
        pd_Dialog = new TransparentProgressDialog(this, R.mipmap.ic_launcher_load_psi);
    }

    private TransparentProgressDialog pd_Dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_profile);

        SetDialog();
        // Initialises the BleManager singleton before onResume uses it for write and notify.
        BleManager.getInstance().init(getApplication());

        profileUser = new DatabaseProfileUser(this);
        rgGender = (RadioGroup) findViewById(R.id.radio_group_gender);
        accept = new DatabaseAccept(this);
        TextView settitle = (TextView) findViewById(R.id.settitle);
        settitle.setText("Profile");
        ImageView back = (ImageView) findViewById(R.id.backimage);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Insert_Profile.this, MenuS3AECMenuMain.class);
                startActivity(intent);
            }
        });

        TextView bb = (TextView) findViewById(R.id.bb);
        bb.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Insert_Profile.this, MenuS3AECMenuMain.class);
                startActivity(intent);
            }
        });
        TextView skip = (TextView) findViewById(R.id.skip_s);
        skip.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Insert_Profile.this, Setting.class);
                startActivity(intent);
            }
        });


        // One dialog row per year; picking a row sets bridday and potition_id.
        arrayAdapter = new ArrayAdapter<String>(Insert_Profile.this, android.R.layout.select_dialog_singlechoice);
        for (int i = 0; i < Confix.yEAR_.length; i++) {
            arrayAdapter.add(Confix.yEAR_ddd[i]);
        }

        btn_connect = (TextView) findViewById(R.id.btn_connect);
        btn_connect.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Insert_Profile.this);
                builder.setTitle("Year of birth");
                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setAdapter(
                        arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The shown label comes from Confix.yEAR_ddd, while SetProfile
                                // sends Confix.yEAR_ at the same index.
                                bridday = arrayAdapter.getItem(which);
                                potition_id = which;

                                btn_connect.setText(Confix.yEAR_ddd[potition_id]);
                            }
                        });
                final AlertDialog dialog = builder.create();

                dialog.show();
                // The dialog's buttons exist only once it is shown, so the colour is set after
                // show().
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
            }
        });
        Button confrime_data_profile = (Button) findViewById(R.id.confrime_data_profile);
        confrime_data_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Any checked label other than Male is sent as Female.
                String checked = ((RadioButton) findViewById(rgGender.getCheckedRadioButtonId())).getText().toString();
                String gender = "Female";
                if (checked.equals("Male")) {
                    gender = "Male";
                }

                if (bridday.equals("")) {
                    Toast.makeText(getApplication(), "Please fill in the information", Toast.LENGTH_SHORT).show();
                } else {
                    if (isOnline()) {
                        pd_Dialog.show();
                        SetProfile(gender);
                    } else {
                        Toast.makeText(getApplication(), "Please connect to the internet.", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    /**
     * True when an active network exists and is connected or connecting; it says nothing about
     * whether the server answers.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MenuS3AECMenuMain.class);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Notifications arriving while paused are still appended to data_notify, but command codes
        // are no longer parsed.
        Confix.connext_home = false;
        check_onStop = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Confix.connext_home = true;
        // Each resume starts a fresh session: the buffer is emptied, Wi-Fi name parsing waits for
        // a new 10 06 command, and the fixed frame is written before notifications are enabled.
        check_onStop = true;
        check_connext = true;
        check_string_wifi = false;
        data_notify = "";
        writeCharacteristic();
        // Subscribes on the same service and characteristic that writeCharacteristic writes to;
        // every callback moves to the UI thread, so the shared fields are only touched there.
        BleManager.getInstance().notify(

                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid, new BleNotifyCallback() {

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
                                // This exact notification resets the stored Wi-Fi name and
                                // password to "-" even while paused, as the 10 05 branch below
                                // does when resumed.
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 02 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    SharedPreferences.Editor usrname = getSharedPreferences("WIFIUSRNAME", MODE_PRIVATE).edit();
                                    usrname.putString("wifiusername", "-");
                                    usrname.commit();
                                    SharedPreferences.Editor passsword = getSharedPreferences("WIFIPASSWORD", MODE_PRIVATE).edit();
                                    passsword.putString("wifipassword", "-");
                                    passsword.commit();
                                    Confix.wifiusernameS = "-";
                                }


                                if (check_onStop) {
                                    // characters 9..13 of the hex dump hold the two command bytes
                                    char[] string_command = HexUtil.formatHexString(data, true).toCharArray();
                                    // Example: a dump beginning "5b 53 5d 10 06" gives "10 06".
                                    String command_code = Character.toString(string_command[9]) + Character.toString(string_command[10]) + Character.toString(string_command[11]) + Character.toString(string_command[12]) + Character.toString(string_command[13]);
                                    // 10 06 turns on Wi-Fi name parsing for the rest of this
                                    // session, 10 05 resets the stored name and password to "-",
                                    // and 10 07 does nothing.
                                    if (command_code.equals("10 06")) {
                                        check_string_wifi = true;
                                    } else if (command_code.equals("10 05")) {
                                        SharedPreferences.Editor usrname = getSharedPreferences("WIFIUSRNAME", MODE_PRIVATE).edit();
                                        usrname.putString("wifiusername", "-");
                                        usrname.commit();
                                        SharedPreferences.Editor passsword = getSharedPreferences("WIFIPASSWORD", MODE_PRIVATE).edit();
                                        passsword.putString("wifipassword", "-");
                                        passsword.commit();
                                        Confix.wifiusernameS = "-";


                                    } else if (command_code.equals("10 07")) {
                                    }
                                }

                                // Each packet is added with a leading space, so after the split
                                // raw[0] is empty and raw[1] is the first byte received since
                                // onResume.
                                data_notify = data_notify + " " + HexUtil.formatHexString(data, true);


                                String[] raw = data_notify.split(" ");
                                if (check_string_wifi) {

                                    // raw[7], the seventh buffered byte, is the name length; bytes
                                    // from raw[8] on are collected until that many are taken,
                                    // skipping every 5d. Example: raw[7] 03 and then 41 5d 42 43
                                    // give hex 414243, which becomes chars 65, 66 and 67.
                                    if (raw.length > (7)) {

                                        int leng_ = Integer.parseInt(raw[7], 16);
                                        PSI_Debug.out("leng " + leng_);

                                        String hex = "";

                                        int ii_ = 0;
                                        for (int i = 0; i < raw.length; i++) {
                                            if (i > 7) {
                                                if (ii_ < leng_) {
                                                    if (!raw[i].equals("5d")) {
                                                        ii_++;
                                                        hex = hex + raw[i];
                                                    }
                                                }

                                            }
                                        }
                                        PSI_Debug.out("fromHexString " + fromHexString(hex));
                                        String wifiName = fromHexString(hex);
                                        // The whole buffer is parsed again on every notification,
                                        // so the stored name is rewritten each time with the
                                        // latest result; the password preference is left as it is.
                                        SharedPreferences.Editor usrname = getSharedPreferences("WIFIUSRNAME", MODE_PRIVATE).edit();
                                        usrname.putString("wifiusername", wifiName);
                                        usrname.commit();
                                        Confix.wifiusernameS = wifiName;
                                        try {
                                            PSI_Debug.out("String " + new String(data, "UTF-8"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            PSI_Debug.out("Exception");
                                        }
                                    }
                                }
                            }
                        });
                    }

                });

    }

    /**
     * Set true on each resume and cleared when a write fails because the device is not connected.
     */
    boolean check_connext = false;

    /**
     * Writes a fixed 10-byte frame to the Confix device and characteristic; the outcome only
     * reaches the callbacks, and the method returns true in every case.
     */
    public boolean writeCharacteristic() {
        byte[] data = new byte[]{
                0x5b,
                0x53,
                0x5d,
                0x20,
                0x09,
                0x00,
                0x00,
                0x5b,
                0x45,
                0x5d,

        };

        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                data,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {


                        PSI_Debug.out("justWrite " + HexUtil.formatHexString(justWrite, true));

                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {


                        // Failures are matched by the library's description text, so any other
                        // write failure leaves check_connext unchanged.
                        if (exception.getDescription().equals("This device not connect!")) {

                            if (check_connext) {

                                check_connext = false;
                            }

                        }
                    }
                });
        return true;
    }

    /**
     * True while the screen is resumed; gates command parsing in onCharacteristicChanged.
     */
    private boolean check_onStop = true;

    /**
     * Turns each pair of hex digits into one char with that code, e.g. "4142" becomes chars 65 and
     * 66; the input needs an even number of hex digits, or substring or parseInt throws.
     */
    public static String fromHexString(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            String output = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
        }


        return sb.toString();
    }

    /**
     * Set once a 10 06 command arrives and kept until the next onResume, so later packets keep
     * feeding the name parser.
     */
    private boolean check_string_wifi = false;
    /**
     * Space-joined hex dump of every notification since the last onResume.
     */
    private String data_notify = "";

    private void SetProfile(final String gender) {


        // These defaults, guest and a single space, are sent when reading the first profile row
        // fails, for example when the table is empty.
        String login_type = "guest";
        String members_id = " ";
        try {


            // Only the first profile row is read; any col4 other than Guest makes the login type
            // member.
            String profile = profileUser.SelectAllData().get(0).get("col4");
            if (!profile.equals("Guest")) {
                login_type = "member";
            }

            members_id = profileUser.SelectAllData().get(0).get("col1").toString();
        } catch (Exception e) {
            PSI_Debug.out("Exception onStartConnect ");
        }


        // The URL is the base API string, then the language and API segments from Confix, then the
        // function name, which also goes out as a header.
        String url = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_SetMemberGenderAndBirthday);

        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("gender", gender);

        parameter.put("birthyear", Confix.yEAR_[potition_id]);
        parameter.put("members_id", members_id);
        parameter.put("login_type", login_type);


        // The four parameters are sent as a JSON body; if building the entity fails, it stays
        // null.
        JSONObject jsonObject = new JSONObject(parameter);
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(true);
        // Timeout in milliseconds, i.e. 120 seconds.
        client.setTimeout(120000);

        client.addHeader("username", getString(R.string.username_));
        client.addHeader("password", getString(R.string.password_));
        client.addHeader("secretkey", getString(R.string.secretkey_));
        client.addHeader("function", getString(R.string.function_SetMemberGenderAndBirthday));

        client.post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                String resutlJSON = "";
                try {
                    resutlJSON = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                // The success path does not check the decoded body: it writes 1 into the first
                // accept row, keeping its Code and col1 and blanking the other fields, then opens
                // Setting.
                accept.UpdateData(accept.SelectAllData().get(0).get("Code"), accept.SelectAllData().get(0).get("col1"), "1", "", "", "", "", "", "", "", "");
                pd_Dialog.dismiss();
                Intent intent = new Intent(Insert_Profile.this, Setting.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                // On failure only the dialog closes, and the user stays on this screen to try
                // again.
                pd_Dialog.dismiss();
            }
        });
    }

}
