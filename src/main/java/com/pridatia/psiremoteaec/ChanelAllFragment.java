/*
 * Shows a grid of channels fetched from a web API and, over Bluetooth LE, sends the tapped channel
 * to a connected device. The fetched JSON is stored in SharedPreferences, and the grid is always
 * drawn from that stored copy, so the online and offline paths share one drawing route. The parsed
 * list is shared through the static Confix.getTechnicialJobList, which the adapter reads for its
 * count and rows. In onStart the fragment also subscribes to notifications on the same
 * characteristic it writes to, and some incoming frames trigger an advertisement request. That
 * request reuses the channel code saved by the last tap. onCreateView must run before onStart,
 * because it sets the views and context the later steps use.
 */
package com.pridatia.psiremoteaec;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pridatia.PSIRemote_Model.M_GetAllChannelList;
import com.pridatia.PSIRemote_Model.M_GetChannelAdvertisementMobilePopup;
import com.pridatia.PSIRemote_Model.M_SetChannelClick;
import com.pridatia.database.DatabaseProfileUser;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChanelAllFragment extends Fragment {

    private static String TAG_DIALOG = "dialog";
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridView gridview;
    private Context thisContext;
    /**
     * Replaced by a new adapter each time SetData_TechnicialJobList runs, so it is null until a
     * non-empty list has been drawn.
     */
    ChanelCustomAdapter customAdapter;
    private DatabaseProfileUser profileUser;
    /**
     * Empty until the first tap, then holds the last tapped channel's code, which the
     * advertisement request sends.
     */
    private String channel_ascii_code = "";
    /**
     * Once set to false it is never set back, so the not-connected toast appears at most once for
     * each fragment instance.
     */
    boolean check_connext = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_chanel, container, false);
        /****::::::::::::::::::::::::::::::::::START INIT::::::::::::::::::::::::::::::::::::::::::::***/
        gridview = view.findViewById(R.id.gridview);

        /****::::::::::::::::::::::::::::::::::END INIT::::::::::::::::::::::::::::::::::::::::::::***/
        thisContext = container.getContext();
        // Read later by the advertisement and click requests to find the member id and login type.
        profileUser = new DatabaseProfileUser(thisContext);
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the grid is redrawn from the last stored list, so a refresh
                // still shows data that was cached earlier.
                if (isOnline()) {
                    Load_data_GetAllChannelList();
                } else {
                    SetData_offline();
                    // Stopped here as well, because SetData_offline stops the spinner only on some
                    // of its paths.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        return view;
    }

    //Called when the fragment is made visible.
    @Override
    public void onStart() {
        super.onStart();
        PSI_Debug.out("onStart  ......");
        // The spinner is shown before loading starts; the success, failure and error paths below
        // are what turn it off.
        swipeRefreshLayout.setRefreshing(true);
        if (isOnline()) {
            Load_data_GetAllChannelList();
        } else {
            SetData_offline();
            swipeRefreshLayout.setRefreshing(false);
        }


        //Service
        BleManager.getInstance().notify(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                new BleNotifyCallback() {

                    // The subscription is made again on every onStart, on the same device, service
                    // and characteristic that Cheng_Chanel writes to.
                    @Override
                    public void onNotifySuccess() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out("notify success");
                            }
                        });

                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out(exception.toString());
                            }
                        });
                    }

                    // Each notified frame is compared as text, so a match depends on the exact
                    // byte sequence and length.
                    @Override
                    public void onCharacteristicChanged(final byte[] data) {
                        // A frame that comes after the fragment left its activity is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // Passing true puts a space between the bytes, giving the
                                // lowercase "xx xx" form the literals below use; for example,
                                // bytes 0x0A 0xFF become "0a ff".
                                PSI_Debug.out("data " + HexUtil.formatHexString(data, true));

                                //closewifi
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 02 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    //clear wifi
                                    SharedPreferences.Editor editor_usr = getActivity().getSharedPreferences("WIFIUSRNAME", Context.MODE_PRIVATE).edit();
                                    // The same "-" placeholder is written to both preference files
                                    // and to Confix.wifiusernameS, so the stored values and the
                                    // in-memory value agree; commit writes synchronously.
                                    editor_usr.putString("wifiusername", "-");
                                    editor_usr.commit();

                                    SharedPreferences.Editor editor_Password = getActivity().getSharedPreferences("WIFIPASSWORD", Context.MODE_PRIVATE).edit();
                                    editor_Password.putString("wifipassword", "-");
                                    editor_Password.commit();

                                    Confix.wifiusernameS = "-";

                                } else

                                    //closaap
                                    if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 08 00 04 ff ff ff 01 5b 45 5d 00 00 00 00 00 00")) {
                                    } else {
                                        // contains matches this four-byte run anywhere in a frame,
                                        // so it catches other frames carrying it; the one exact
                                        // frame checked just above never reaches here.
                                        boolean isFound = HexUtil.formatHexString(data, true).contains("10 08 00 04");
                                        if(isFound){
                                            PSI_Debug.out("isFound "+isFound);
                                            if (isOnline()) {
                                                // Needs the network, and it sends whatever
                                                // channel_ascii_code the last tap left, which is
                                                // empty if no tap has happened yet.
                                                Load_data_GetChannelAdvertisementMobilePopup();
                                            }
                                        }

                                    }
                            }
                        });
                    }
                }


        );
        //end Service

    }

    /**
     * Posts the band type, stores the raw response, and then draws the grid from storage through
     * SetData_offline rather than from the parsed object.
     */
    private void Load_data_GetAllChannelList() {

        /****::::::::::::::::::::::::::SET URL::::::::::::::::::::::::::::::::::::::::::::::::::START:::::::::::::::::::START*/
        String countryCode = Confix.lng;
        // The URL is the base string, then the language code in Confix.lng, then Confix.api, then
        // the function name, which is also sent below as the "function" header.
        String URL = getString(R.string.url_Api_) + countryCode + Confix.api + getString(R.string.function_GetAllChannelList);
        /****::::::::::::::::::::::::::SET URL::::::::::::::::::::::::::::::::::::::::::::::::::END:::::::::::::::::::::::END*/

        String _band_type = Confix.Type_Band;

        // If encoding throws, the entity stays null and the post goes out with no body.
        StringEntity entity = null;

        Map<String, Object> postParam = new HashMap<String, Object>();
        postParam.put("band_type", _band_type);

        PSI_Debug.out("function_GetAllChannelList" + _band_type);

        JSONObject parameter = new JSONObject(postParam);
        try {
            entity = new StringEntity(parameter.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(true);
        // 2 * 60 * 1000 is 120000 ms, a two-minute limit.
        client.setTimeout(2 * 60 * 1000);

        client.addHeader("username", getString(R.string.username_));
        client.addHeader("password", getString(R.string.password_));
        client.addHeader("secretkey", getString(R.string.secretkey_));
        client.addHeader("function", getString(R.string.function_GetAllChannelList));

        // The response handler is created on the main thread, so its callbacks run there and can
        // touch the views directly.
        client.post(getActivity(), URL, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String str = null;
                try {
                    str = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out("function_GetAllChannelList" + str);
                Gson gson = new Gson();
                M_GetAllChannelList channelList = gson.fromJson(str, M_GetAllChannelList.class);
                if (channelList.isStatus()) {
                    // Only a true status with at least one channel replaces the stored list; any
                    // other result leaves the previous cache in place and just stops the spinner.
                    if (channelList.getChannels().size() > 0) {
                        try {
                            // The commit completes before SetData_offline reads the same key back,
                            // so the grid shows the list that was just stored.
                            SharedPreferences.Editor editor = thisContext.getSharedPreferences("AllChannelList", Context.MODE_PRIVATE).edit();
                            editor.putString("GetAllChannelList", str);
                            editor.commit();
                        } catch (Exception e) {
                        }
                        // This path ends the spinner through SetData_offline and the methods it
                        // calls.
                        SetData_offline();

                    } else {
                        //swiperefresh
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    //swiperefresh
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            // A failed request keeps the grid that is already shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                //swiperefresh
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }


    /**
     * Asks for an advertisement for the last tapped channel and stores it in Confix.getbenner only
     * when the status is true; nothing in this fragment displays it.
     */
    private void Load_data_GetChannelAdvertisementMobilePopup() {

        /****::::::::::::::::::::::::::SET URL::::::::::::::::::::::::::::::::::::::::::::::::::START:::::::::::::::::::START*/
        String URL = getString(R.string.link_GetChannelAdvertisementMobilePopup) + getString(R.string.function_GetChannelAdvertisementMobilePopup);
        /****::::::::::::::::::::::::::SET URL::::::::::::::::::::::::::::::::::::::::::::::::::END:::::::::::::::::::::::END*/

        String type_band = Confix.Type_Band;
        // These defaults (" " and "guest") are kept when the profile table is empty or cannot be
        // read.
        String members_id = " ";
        String login_type = "guest";
        try {

            // Reads row 0 of the profile table: col4 equal to "Guest" gives "guest", and any other
            // value gives "member"; col1 holds the member id.
            String login_form = profileUser.SelectAllData().get(0).get("col4").toString();
            if (login_form.equals("Guest")) {
                login_type = "guest";
            } else {
                login_type = "member";

            }
            members_id = profileUser.SelectAllData().get(0).get("col1").toString();

        } catch (Exception e) {
            PSI_Debug.out("Exception onStartConnect ");
        }


        StringEntity entity = null;

        Map<String, Object> postParam = new HashMap<String, Object>();
        // Empty unless a grid tap has stored a code.
        postParam.put("channel_ascii_code", channel_ascii_code);
        postParam.put("band_type", type_band);
        postParam.put("members_id", members_id);
        postParam.put("login_type", login_type);

        JSONObject parameter = new JSONObject(postParam);
        try {
            entity = new StringEntity(parameter.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(true);
        client.setTimeout(2 * 60 * 1000);

        client.addHeader("username", getString(R.string.username_));
        client.addHeader("password", getString(R.string.password_));
        client.addHeader("secretkey", getString(R.string.secretkey_));
        client.addHeader("function", getString(R.string.function_GetChannelAdvertisementMobilePopup));

        client.post(getActivity(), URL, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String str = null;
                try {
                    str = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // A body that fails to parse is caught, so Confix.getbenner keeps its earlier
                // value.
                try {
                    Gson gson = new Gson();
                    M_GetChannelAdvertisementMobilePopup popup = gson.fromJson(str, M_GetChannelAdvertisementMobilePopup.class);
                    if (popup.isStatus()) {
                        Confix.getbenner = popup;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    PSI_Debug.out("Exception");
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Parses the stored list. An empty cache makes Gson return null, so the isStatus call throws
     * and the catch below stops the spinner.
     */
    private void SetData_offline() {
        /****::::::::::::::::::::::::::CHECK SharedPreference::::::::::::::::::::::::::::::::::START:::::::::::::::::::START*/
        try {
            SharedPreferences preference = thisContext.getSharedPreferences("AllChannelList", Context.MODE_PRIVATE);
            String cachedList = preference.getString("GetAllChannelList", "");

            Gson gson = new Gson();
            M_GetAllChannelList channelList = gson.fromJson(cachedList, M_GetAllChannelList.class);

            if (channelList.isStatus()) {

                // The list is published before the adapter is built, because the adapter reads
                // only this static.
                Confix.getTechnicialJobList = channelList;

                if (channelList.getResult_code().equals("000")) {

                    // The grid is rebuilt only when the totals are above zero.
                    if (Confix.getTechnicialJobList.getTotals() > 0) {
                        SetData_TechnicialJobList();
                    }


                } else if (channelList.getResult_code().equals("-002")) {
                    //data null
                    Toast.makeText(getContext(), "\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e0a\u0e48\u0e2d\u0e07", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }


            } else {
                if (channelList.getResult_code().equals("-002")) {
                    //data null
                    Toast.makeText(getContext(), "\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e0a\u0e48\u0e2d\u0e07", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                } else if (channelList.getResult_code().equals("-010")) {
                }

            }

        } catch (Exception e) {
            // Any exception here, including an empty or corrupt cache, still stops the spinner.
            swipeRefreshLayout.setRefreshing(false);
            PSI_Debug.out("Exception onStartConnect ");
        }
        /****::::::::::::::::::::::::::CHECK SharedPreference::::::::::::::::::::::::::::::::::END:::::::::::::::::::::::END*/

    }


    /**
     * Builds a new adapter over the current Confix list, attaches it, and then stops the spinner.
     */
    private void SetData_TechnicialJobList() {
        /*****:::::::::::::::::::::::::::::::::::::::::::GridView:::::::::::::::::::::::::::::::::::START::::::::::::::::::::::::::::START****/
         customAdapter = new ChanelCustomAdapter(getContext());
        gridview.setAdapter(customAdapter);
        gridview.refreshDrawableState();
        gridview.invalidateViews();
        customAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);


        /*****:::::::::::::::::::::::::::::::::::::::::::GridView:::::::::::::::::::::::::::::::::::END::::::::::::::::::::::::::::END****/

    }

    /**
     * Keeps no copy of the data. Every call reads Confix.getTechnicialJobList, so replacing that
     * static changes what the next row shows.
     */
    public class ChanelCustomAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater layoutinflater;


        public ChanelCustomAdapter(Context cntxt) {
            layoutinflater = (LayoutInflater) cntxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            context = cntxt;
        }

        @Override
        public int getCount() {

            // The count comes from getTotals and not from the list size, so the two must agree or
            // getView reads past the end of the channels list.
            return Confix.getTechnicialJobList.getTotals();

        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows are looked up through the Confix list instead.
            return position;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the row's views so that reused rows skip findViewById.
         */
        class ViewHolder {
            ImageView screenShot;
            TextView tv_name;
            RelativeLayout set_onclick;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means no row can be reused, so a new one is inflated and its
            // holder is stored in the tag; otherwise the holder is taken from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutinflater.inflate(R.layout.pop_music_list, parent, false);

                viewHolder.screenShot = convertView.findViewById(R.id.screen_shot);
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                viewHolder.set_onclick = convertView.findViewById(R.id.set_onclick);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row position is used directly as the index into the shared channels list.
            viewHolder.tv_name.setText((Confix.getTechnicialJobList.getChannels().get(position)).getChannel_name());

            // Glide shows the placeholder until the logo loads, and it loads again into the reused
            // image view when a row is rebound.
            Glide.with(context)
                    .load((Confix.getTechnicialJobList.getChannels().get(position)).getChannel_logo())
                    .placeholder(R.drawable.logo_psi_load)
                    .into(viewHolder.screenShot);



            // A new listener is set on every bind, so it always uses the position this row shows
            // now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Confix.check_click_chanel = true;
                    String code_s = "";
                    try {
                        // If this lookup throws, code_s stays empty and the zero-padded frame is
                        // built below.
                        code_s = String.valueOf((Confix.getTechnicialJobList.getChannels().get(position)).getChannel_ascii_code());
                    } catch (Exception e) {
                        PSI_Debug.out("Exception onStartConnect ");
                    }

                    PSI_Debug.out("code_s " + code_s);

                    // Saved so that a later notification frame can request an advertisement for
                    // this channel.
                    channel_ascii_code = code_s;
                    String code = "";

                    // each digit is sent as its ASCII hex value, padded to three digits with '0' (0x30)
                    if (code_s.length() == 0) {
                        code = "5B535D20010003" + "303030" + "5B455D";

                    } else if (code_s.length() == 1) {
                        code = "5B535D2001000330303" + code_s.charAt(0) + "5B455D";

                    } else if (code_s.length() == 2) {
                        code = "5B535D20010003303" + code_s.charAt(0) + "3" + code_s.charAt(1) + "5B455D";

                    } else if (code_s.length() == 3) {
                        code = "5B535D200100033" + code_s.charAt(0) + "3" + code_s.charAt(1) + "3" + code_s.charAt(2) + "5B455D";

                    }

                    // The Bluetooth write does not depend on the network; only the click report
                    // below needs to be online.
                    Cheng_Chanel(code);

                    if (isOnline()) {
                        PSI_Debug.out("" + (Confix.getTechnicialJobList.getChannels().get(position)).getChannel_ascii_code());
                        SetChannelClick((Confix.getTechnicialJobList.getChannels().get(position)).getChannel_id());
                    }
                }
            });


            return convertView;
        }

    }

    /**
     * Returns false when the fragment is detached or when the lookup throws; a network that is
     * still connecting counts as online.
     */
    public boolean isOnline() {
        boolean resualt = false;
        if (getActivity() != null) {
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    resualt = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                PSI_Debug.out("Exception");
                return false;
            }
        }
        return resualt;
    }


    /**
     * Writes the hex frame to the characteristic the fragment listens on. Write success is
     * ignored.
     */
    private void Cheng_Chanel(String code) {

        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                HexUtil.hexStringToBytes(code),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {

                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {

                        // The failure is recognised by the library's exact description text, so
                        // any other failure goes unreported.
                        if (exception.getDescription().equals("This device not connect!")) {
                            if (check_connext) {
                                check_connext = false;
                                Toast.makeText(getActivity(), "Please wait for the Bluetooth signal.", Toast.LENGTH_LONG).show();


                            }
                        }
                    }

                }
        );
    }


    /**
     * Reports the tapped channel's id together with the same member id and login type that the
     * advertisement request uses.
     */
    private void SetChannelClick(int channel_id) {
        /****::::::::::::::::::::::::::SET URL::::::::::::::::::::::::::::::::::::::::::::::::::START:::::::::::::::::::START*/
        String countryCode = Confix.lng;
        String URL = getString(R.string.url_Api_) + countryCode + Confix.api + getString(R.string.function_SetChannelClick);
        /****::::::::::::::::::::::::::SET URL::::::::::::::::::::::::::::::::::::::::::::::::::END:::::::::::::::::::::::END*/

        String members_id = " ";
        String login_type = "guest";
        try {

            String login_form = profileUser.SelectAllData().get(0).get("col4").toString();
            if (login_form.equals("Guest")) {
                login_type = "guest";
            } else {
                login_type = "member";

            }
            members_id = profileUser.SelectAllData().get(0).get("col1").toString();
            PSI_Debug.out("members_id " + members_id);

        } catch (Exception e) {
            PSI_Debug.out("Exception onStartConnect ");
        }


        StringEntity entity = null;

        Map<String, Object> postParam = new HashMap<String, Object>();
        // The id is put in as an int, so it is sent as a JSON number.
        postParam.put("channel_id", channel_id);
        postParam.put("members_id", members_id);
        postParam.put("login_type", login_type);

        JSONObject parameter = new JSONObject(postParam);
        try {
            entity = new StringEntity(parameter.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(true);
        client.setTimeout(2 * 60 * 1000);

        client.addHeader("username", getString(R.string.username_));
        client.addHeader("password", getString(R.string.password_));
        client.addHeader("secretkey", getString(R.string.secretkey_));
        client.addHeader("function", getString(R.string.function_SetChannelClick));

        client.post(getActivity(), URL, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String str = null;
                try {
                    str = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out("getSetChannelClick " + str);
                Gson gson = new Gson();
                M_SetChannelClick channelClick = gson.fromJson(str, M_SetChannelClick.class);
                // Only a successful result replaces Confix.getSetChannelClick; error codes leave
                // it unchanged.
                if (channelClick.isStatus()) {
                    Confix.getSetChannelClick = channelClick;


                } else {

                    if (channelClick.getResult_code().equals("-008")) {

                    } else if (channelClick.getResult_code().equals("-010")) {

                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });

    }
}
