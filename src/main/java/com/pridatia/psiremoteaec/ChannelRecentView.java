/*
 * Shows the signed-in user's recently viewed channels in a pull-to-refresh grid and sends the
 * tapped channel's code to the logged-in Bluetooth device. onStart and each swipe call
 * Load_data_GetAllChannelList, which reads the login type and member id from the profile database,
 * posts them as JSON with credential headers, and caches the raw reply in SharedPreferences.
 * SetData_offline then reads that cache back, stores it in the shared Confix.getChannelRecentView
 * and, if the list is non-empty, binds a fresh adapter that reads the shared list on every call.
 * No connectivity check runs before a request, and becoming visible does not trigger a load.
 */
package com.pridatia.psiremoteaec;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pridatia.PSIRemote_Model.M_GetChannelRecentView;
import com.pridatia.database.DatabaseProfileUser;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public class ChannelRecentView extends Fragment {

    private GridView gridview;
    private Context thisContext;
    private SwipeRefreshLayout swipeRefreshLayout;
    ChanelCustomAdapter customAdapter;
    /**
     * Overwritten with the tapped position on each click, then used as the index for the
     * channel-code lookup.
     */
    private int position_set = 0; // อินเด็กของไอเท็ม
    private int identifier = 0; // รหัสชั่วคราว
    private static String TAG_DIALOG = "dialog";
    private DatabaseProfileUser profileUser;
    /**
     * Nothing in this class sets this back to true, so the "device not connected" toast shows at
     * most once per fragment instance.
     */
    boolean check_connext = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // เรีกใช้ข้อมูล
            PSI_Debug.out("setUserVisibleHint1");
        } else {
            // ถ้าผู้ใช้ ไม่ได้เห็นข้อมูลของ Fragment
            PSI_Debug.out("setUserVisibleHint2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chanel, container, false);
        gridview = view.findViewById(R.id.gridview);
        thisContext = container.getContext();

        /// connect DB ///
        profileUser = new DatabaseProfileUser(thisContext);

        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the start path, a swipe loads without checking connectivity; a failure
                // only stops the spinner.
                Load_data_GetAllChannelList();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        swipeRefreshLayout.setRefreshing(true);
        Load_data_GetAllChannelList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        PSI_Debug.out("onPause");
    }

    /// GetAllChannelList ///
    private void Load_data_GetAllChannelList() {
        String login_type = "guest";
        String members_id = "";
        try {
            // Uses the first profile row: exactly "Guest" maps to "guest", and any other value
            // maps to "member".
            login_type = profileUser.SelectAllData().get(0).get("col4").toString();
            if (login_type.equals("Guest"))
                login_type = "guest";
            else
                login_type = "member";
            // กรณีที่เป็นสมาชิก Member ///
            members_id = profileUser.SelectAllData().get(0).get("col1").toString();
        } catch (Exception ex) {
            PSI_Debug.out("Exception onStartConnect ");
            // If a read throws, for example with no rows, members_id becomes a single space and
            // login_type keeps the value it had at the throw, "guest" if the first read failed.
            members_id = " ";
        }
        // The endpoint joins a base-URL resource, the language and api parts held in Confix, and
        // the function name.
        String urlView = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_GetChannelRecentView);

        HashMap<Object, String> jsonCode = new HashMap<>();
        /////////////// setjsonCode //////////////////
        jsonCode.put("members_id", members_id);
        jsonCode.put("band_type", Confix.Type_Band);
        jsonCode.put("login_type", login_type);

        // The body holds three keys: members_id, band_type and login_type.
        JSONObject json = new JSONObject(jsonCode);
        StringEntity entity = null;
        try {
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setURLEncodingEnabled(true);
        // 120000 ms gives a two-minute timeout.
        asyncHttpClient.setTimeout(120000);
        // Credentials come from string resources, and the function name is also sent as a header.
        asyncHttpClient.addHeader("username", getString(R.string.username_));
        asyncHttpClient.addHeader("password", getString(R.string.password_));
        asyncHttpClient.addHeader("secretkey", getString(R.string.secretkey_));
        asyncHttpClient.addHeader("function", getString(R.string.function_GetChannelRecentView));
        asyncHttpClient.post(getActivity(), urlView, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A reply that comes after the fragment left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                String strResponse = null;
                try {
                    strResponse = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out("ChannelRecentView "+ strResponse);
                // The raw reply is cached first, and commit finishes before SetData_offline reads
                // the same key back, so the grid always shows what was last stored.
                SharedPreferences prefs = getActivity().getSharedPreferences("GetChannelRecent", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("ChannelRecentView", strResponse);
                edit.commit();
                SetData_offline();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure stops the spinner and leaves both the cache and the grid unchanged.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    // Parse cached recent channels JSON //
    private void SetData_offline() {
        // Any exception, such as an empty cache or a missing field, is logged and swallowed,
        // leaving the grid unchanged and stopping the spinner.
        try {
            // Reads through thisContext rather than the activity, so it works whenever the view
            // has been created.
            SharedPreferences prefs = thisContext.getSharedPreferences("GetChannelRecent", Context.MODE_PRIVATE);
            String cached = prefs.getString("ChannelRecentView", "");
            Gson gson = new Gson();
            M_GetChannelRecentView channelRecentView = gson.fromJson(cached, M_GetChannelRecentView.class);
            if (channelRecentView.isStatus()) {
                // The parsed reply replaces the shared recent list only when its status is true.
                Confix.getChannelRecentView = channelRecentView;
                if (Confix.getChannelRecentView.getRecentChannels().size() > 0) {
                    SetData_getRecentChannels();
                } else
                    swipeRefreshLayout.setRefreshing(false);
            } else
                swipeRefreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            PSI_Debug.out("Exception onStartConnect ");
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    // Bind recent channels to the grid //
    private void SetData_getRecentChannels() {
        // Each bind makes a new adapter over the shared list; the calls below force the grid to
        // redraw it.
        customAdapter = new ChanelCustomAdapter(getActivity());
        gridview.setAdapter(customAdapter);

        swipeRefreshLayout.setRefreshing(false);
        gridview.refreshDrawableState();
        gridview.invalidateViews();
        customAdapter.notifyDataSetChanged();
    }

    // GridView adapter //
    public class ChanelCustomAdapter extends BaseAdapter {
        private LayoutInflater layoutinflater;
        private Context context;

        public ChanelCustomAdapter(Context aContext) {
            this.context = aContext;
            layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the shared static list, which is checked to be non-empty before this adapter
            // is bound.
            return Confix.getChannelRecentView.getRecentChannels().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the channel; the channel data is read from Confix.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first inflation stores its child views in a ViewHolder tag so recycled rows skip
            // the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutinflater.inflate(R.layout.pop_music_list, parent, false);
                holder.screenShot = convertView.findViewById(R.id.screen_shot);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.set_onclick = convertView.findViewById(R.id.set_onclick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reattached on every bind so a recycled row taps the channel at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String command="";
                    position_set = position;
                    String _ascii = "";
                    try {
                        // If the lookup throws, _ascii stays empty and the zero-length branch is
                        // taken.
                        _ascii = Confix.getChannelRecentView.getRecentChannels().get(position_set).getChannel_ascii_code();
                    } catch (Exception ex) {
                        PSI_Debug.out("Exception onStartConnect ");
                    }

                    PSI_Debug.out(" "+_ascii);
                    // A fixed prefix, three code bytes and a fixed suffix; each code character
                    // follows a "3", and short codes are padded in front. Example: code "5" gives
                    // the middle "303035". Codes longer than three characters leave command empty.
                    if (_ascii.length() == 0)
                        command = "5B535D20010003" + "303030" + "5B455D";
                    else if (_ascii.length() == 1)
                        command = "5B535D2001000330303" + _ascii.charAt(0) + "5B455D";
                    else if (_ascii.length() == 2)
                        command = "5B535D20010003303" + _ascii.charAt(0) + "3" + _ascii.charAt(1) + "5B455D";
                    else if (_ascii.length() == 3)
                        command = "5B535D200100033" + _ascii.charAt(0) + "3" + _ascii.charAt(1) + "3" + _ascii.charAt(2) + "5B455D";

                    Cheng_Chanel(command);
                }
            });

            holder.tv_name.setText(Confix.getChannelRecentView.getRecentChannels().get(position).getChannel_name());
            Glide.with(context).load(Confix.getChannelRecentView.getRecentChannels().get(position).getChannel_logo())
                    .placeholder(R.drawable.logo_psi_load)
                    .into(holder.screenShot);
            return convertView;
        }

        class ViewHolder {  //ModelClassForView
            TextView tv_name;
            ImageView screenShot;
            RelativeLayout set_onclick;
        }


    }

    private void Cheng_Chanel(String command) {
        // Writes to the device and the service and characteristic UUIDs held in Confix, after
        // HexUtil turns the hex string into bytes.
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                HexUtil.hexStringToBytes(command),

                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        final String description = exception.getDescription();
                        // Only this exact library message shows the toast, and only while
                        // check_connext is still true.
                        if (description.equals("This device not connect!")) {
                            if (check_connext) {
                                check_connext = false;
                                Toast.makeText(getActivity(), "Please wait for the Bluetooth signal.", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }
        );
    }

}
