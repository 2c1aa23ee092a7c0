/*
 * Hosts a three-tab channel screen and links it to a BLE device and a web API. onStart saves the
 * shared MAC to preferences, marks the home screen as connected, writes a fixed command to the
 * device, and registers a receiver for the Confix.Type_Brod broadcast; onStop dismisses the remote
 * menu and unregisters that receiver. onResume subscribes to notifications on the same
 * characteristic. When a reply carries the marker "10 04" and no chip code is known yet, the code
 * taken from the reply is posted to the server with the stored coordinates and the user profile.
 * The floating button broadcasts "OPEN", which the receiver turns into the remote menu dialog.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.DialogReMoteMenu;
import DialogCreate.DialogReMoteMenuNumber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pridatia.database.DatabaseProfileUser;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity_Home extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MovableFloatingActionButton floatingActionButton;
    private DatabaseProfileUser profileUser;
    /**
     * A new instance is created and registered in each onStart and unregistered in onStop.
     */
    private MyMainReceiver myMainReceiver;
    /**
     * Both dialog fields stay null until the receiver handles an "OPEN" broadcast, which creates
     * fresh instances.
     */
    private DialogReMoteMenu reMoteMenu = null;
    private DialogReMoteMenuNumber reMoteMenunumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        profileUser = new DatabaseProfileUser(this);

        // The screen stays on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView title = (TextView) findViewById(R.id.settitle);
        title.setText("Satellite");
        ImageView backmenu = (ImageView) findViewById(R.id.backimage);
        backmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads Confix.Mac from the "macs" key that onStart saved before going to the
                // menu screen; if nothing was ever saved, the value becomes an empty string.
                SharedPreferences pref = getSharedPreferences("Mac", 0);
                Confix.Mac = pref.getString("macs", "");
                Intent intent = new Intent(MainActivity_Home.this, MenuS3AECMenuMain.class);
                startActivity(intent);
            }
        });

        TextView back_text = (TextView) findViewById(R.id.bb);
        back_text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("Mac", 0);
                Confix.Mac = pref.getString("macs", "");

                Intent intent = new Intent(MainActivity_Home.this, MenuS3AECMenuMain.class);
                startActivity(intent);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        addTabs(viewPager);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#555555"));
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels for the indicator; for example, a density of 3.0 gives 15 px.
        int pixels = (int) (scale * 5.0f);
        tabLayout.setSelectedTabIndicatorHeight(pixels);
        // Unselected tab text is white and the selected tab's text is dark grey.
        tabLayout.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#555555"));

        floatingActionButton = (MovableFloatingActionButton) findViewById(R.id.floatingAction);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the button while the menu is open; the receiver's non-"OPEN" branch makes
                // it visible again.
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION", "OPEN");
                // Goes out as an app-wide broadcast; MyMainReceiver picks it up because it
                // registered for the same action in onStart.
                getApplicationContext().sendBroadcast(intent);
                Log.d("Test", "MovableFloatingActionButton");
            }
        });


    }


    /**
     * There are three pages: all channels, the most watched, and the recent ones.
     */
    private void addTabs(ViewPager viewPager) {
        // The order of the addFrag calls sets the tab order and the page index of each fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ChanelAllFragment(), getString(R.string.title_section1));
        adapter.addFrag(new ChannelHisView(), getString(R.string.title_section2));
        adapter.addFrag(new ChannelRecentView(), getString(R.string.title_section3));
        viewPager.setAdapter(adapter);

    }


    /**
     * Pages and titles sit in two parallel lists, where index i in both belongs to the same tab;
     * addFrag is the only method that fills them, so the lists always have the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The position must be below getCount(), otherwise the list throws
            // IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    private void SetlatlonandEme() {
        PSI_Debug.out("SetlatlonandEme");
        // Writes a fixed byte command to the logged-in device through the same service and
        // characteristic UUIDs that onResume subscribes to; the outcome is only logged.
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                HexUtil.hexStringToBytes("5B535D200400005B455D"),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        PSI_Debug.out("SetChipCodeLatLon_s onWriteSuccess");

                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {

                        PSI_Debug.out("SetChipCodeLatLon_s onWriteSuccess");
                        exception.getDescription().equals("This device not connect!");
                    }
                });
    }

    @Override
    protected void onResume() {
         super.onResume();
        // Only the exact value "-" hides the button; any other value, including an empty string,
        // shows it.
        if (Confix.Mac.equals("-")) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        // Subscribes on every resume. Each callback posts its work with runOnUiThread, so parsing
        // and logging happen on the main thread.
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
                                // With the separator flag, each byte becomes two hex digits
                                // followed by a space, so byte k starts at char 3k; chars 9 to 13
                                // are bytes 3 and 4 with the space between them. For example, "AA
                                // BB CC 10 04 ..." gives "10 04".
                                char[] dataarray = HexUtil.formatHexString(data, true).toCharArray();
                                String chip_code = Character.toString(dataarray[9]).concat(Character.toString(dataarray[10])).concat(Character.toString(dataarray[11])).concat(Character.toString(dataarray[12])).concat(Character.toString(dataarray[13]));
                                // A Confix.chip_code of "-" means no code has been stored yet;
                                // once a post succeeds, the stored code makes later matching
                                // replies skip this branch.
                                if (chip_code.equals("10 04") && Confix.chip_code.equals("-")) {

                                    String data_chip_code = HexUtil.formatHexString(data, true);
                                    PSI_Debug.out("chip_code " + HexUtil.formatHexString(data, true));
                                    String[] split = data_chip_code.split(" ");
                                    // Joins bytes 7 to 14, eight bytes, into 16 hex characters
                                    // without spaces; for example, split[7..14] = "01".."08" gives
                                    // "0102030405060708".
                                    String fulldata_chip_code = split[7].concat(split[8]).concat(split[9]).concat(split[10])
                                            .concat(split[11]).concat(split[12]).concat(split[13]).concat(split[14]);

                                    // The post is sent only while a network is up and both stored
                                    // coordinates differ from the fixed values shown here.
                                    if (isOnline() && Confix.latitude != 13.735986 && Confix.longitude != 100.6407271) {
                                        SetChipCodeLatLon(fulldata_chip_code);
                                    }
                                }
                            }

                        });
                    }

                });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Confix.Mac is reloaded from preferences and the menu
        // screen is started, matching the two back controls in onCreate.
        super.onBackPressed();
        SharedPreferences pref = getSharedPreferences("Mac", 0);
        Confix.Mac = pref.getString("macs", "");

        Intent intent = new Intent(this, MenuS3AECMenuMain.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared when the activity leaves the foreground and set again in onStart.
        Confix.connext_home = false;
    }



    private void SetChipCodeLatLon(final String chip_code) {
        // These defaults remain when the profile table is empty or a column is missing; each
        // lookup has its own try block, so a failure in one keeps only that value at its default.
        String MemberID = "-";
        String membertype = "guest";
        try {
            MemberID = profileUser.SelectAllData().get(0).get("col1").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only an exact "Guest" in col4 counts as a guest; any other value sends "member".
            boolean guest = profileUser.SelectAllData().get(0).get("col4").equals("Guest");
            if (guest) {
                membertype = "guest";
            } else {
                membertype = "member";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The endpoint is built from the base URL resource, the language, the api segment and the
        // function name, in that order.
        String url = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_SetChipCodeLatLon);
        Map<String, Object> input = new HashMap<>();
        input.put("chip_code", chip_code);
        input.put("latitude", Confix.latitude);
        input.put("longitude", Confix.longitude);
        input.put("members_id", MemberID);
        input.put("login_type", membertype);

        // The JSON body carries the chip code, both coordinates as numbers, the member id and the
        // login type.
        JSONObject input_data = new JSONObject(input);
        StringEntity entity = null;
        try {
            entity = new StringEntity(input_data.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Uses ports 80 and 443 for http and https, and the timeout is set to 120 seconds.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setURLEncodingEnabled(true);
        client.setTimeout(120 * 1000);
        // Credentials and the function name travel as request headers read from string resources,
        // separate from the JSON body.
        client.addHeader("username", getString(R.string.username_));
        client.addHeader("password", getString(R.string.password_));
        client.addHeader("secretkey", getString(R.string.secretkey_));
        client.addHeader("function", getString(R.string.function_SetChipCodeLatLon));
        client.post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result = null;

                try {
                    // The response is decoded as UTF-8 only so it can be logged.
                    result = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out("M_Location " + result);
                // The chip code is stored only on success; on failure it stays unchanged, so the
                // next matching notification tries the post again.
                Confix.chip_code = chip_code;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            }
        });
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network; otherwise it reports whether that network
        // is connected or connecting.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    /**
     * Reacts only to the action it was registered for. "OPEN" builds and shows the remote menu,
     * and any other POSITION value closes both dialogs.
     */
    private class MyMainReceiver extends BroadcastReceiver { //  ประกาศ BroadcastReceiver

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(Confix.Type_Brod)) { // ทำการตรวจสอบ Filter ตัวเดียวกับที่เรา ลงทะเบียน
                if (intent.getStringExtra("POSITION").equals("OPEN")) {

                    // Fresh dialogs are made on each "OPEN". Only the menu is shown here; the
                    // number dialog is kept so the close branch can dismiss it.
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();

                    reMoteMenu.showDialog(MainActivity_Home.this);


                } else {
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    // Brings back the button that the floating button's click handler hid.
                    floatingActionButton.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    public void Dialog_dismissMoteMenu() {
        // The null check covers an onStop that happens before any "OPEN" broadcast has created the
        // dialog.
        if (reMoteMenu != null) {
            reMoteMenu.disbleshowDialog();

        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        Dialog_dismissMoteMenu();
        // Pairs with the registerReceiver call in onStart, so each visible period has exactly one
        // registered receiver.
        unregisterReceiver(myMainReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PSI_Debug.out(Confix.Mac);
        // Saves the current MAC so that the back paths and onBackPressed can restore Confix.Mac
        // from it later.
        SharedPreferences pref = getSharedPreferences("Mac", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("macs", Confix.Mac);
        editor.commit();

        Confix.connext_home = true;
        // The device command is sent on every start, before the broadcast receiver is registered.
        SetlatlonandEme();
        myMainReceiver = new MyMainReceiver(); // ทำการ สร้าง BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter(); // ทำการ สร้าง IntentFilter
        intentFilter.addAction(Confix.Type_Brod); // ทำการ ใส่ ค่า action
        registerReceiver(myMainReceiver, intentFilter); // ทำการ ลงทะเบียน
    }

}
