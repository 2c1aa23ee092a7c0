/*
 * Shows the channel-hits list in a pull-to-refresh grid and sends the tapped channel's code to the
 * logged-in Bluetooth device. A load starts from onStart, from becoming visible to the user and
 * from a swipe, each only after an isOnline check. Load_data_GetAllChannelList fetches JSON over
 * HTTP, SetData_offline parses it into the shared Confix.getChannelHits, and
 * SetData_getChannelHits binds a fresh ChanelCustomAdapter that reads that shared list on every
 * call. A tap builds a hex command inside the adapter, and Cheng_Chanel writes it over BLE to the
 * device and characteristic held in Confix.
 */
package com.pridatia.psiremoteaec;

import android.content.Context;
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
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pridatia.PSIRemote_Model.M_GetChannelHits;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

public class ChannelHisView extends Fragment {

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
            // Becoming visible reloads the list in addition to the load already started by
            // onStart.
            if (isOnline()) {
                swipeRefreshLayout.setRefreshing(true);
                Load_data_GetAllChannelList();
            }else {
                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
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
        // Kept for isOnline, toasts and the adapter, so isOnline only works after onCreateView has
        // run.
        thisContext = container.getContext();

        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout);
        // A swipe reloads only when online; offline it shows a toast and stops the spinner that
        // the swipe started.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isOnline()) {
                    Load_data_GetAllChannelList();
                }else {
                    Toast.makeText(thisContext, "No Internet", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The spinner is turned on before the connectivity check and turned off again on the
        // offline branch.
        swipeRefreshLayout.setRefreshing(true);
        if (isOnline())
            Load_data_GetAllChannelList();
        else{
            Toast.makeText(getActivity(), "กรุณาเชื่อมต่ออินเทอร์เน็ต", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PSI_Debug.out("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        PSI_Debug.out("onPause");
    }

    /// GetAllChannelList ///
    private void Load_data_GetAllChannelList() {
        // The URL joins two string resources and passes the band type from Confix as a query
        // parameter.
        String urlView = getString(R.string.link_GetChannelAdvertisementMobilePopup) + getString(R.string.function_GetChannelHits) + "?band_type=" + Confix.Type_Band;
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(urlView, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResponse = "";
                try {
                    // If decoding fails, strResponse stays empty and SetData_offline handles it as
                    // an empty body.
                    strResponse = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out("onSuccess" + strResponse);
                SetData_offline(strResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only stops the spinner; the grid keeps whatever it showed
                // before.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onRetry(int retryNo) {
                // The spinner stops on a retry even though the request is still running; a later
                // success still rebinds the grid.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    // Parse channel hits JSON //
    private void SetData_offline(String ChannelHits) {
        Gson gson = new Gson();
        // Stored in Confix only when status is true. An empty list leaves the grid's previous
        // adapter in place; an empty body parses to null and, like a false status, only stops the
        // spinner.
        M_GetChannelHits channelHits = gson.fromJson(ChannelHits, M_GetChannelHits.class);
        if (channelHits != null && channelHits.isStatus()) {
            Confix.getChannelHits = channelHits;
            if (Confix.getChannelHits.getChannelList().size() > 0) {
                SetData_getChannelHits();
            } else
                swipeRefreshLayout.setRefreshing(false);
        } else
            swipeRefreshLayout.setRefreshing(false);
    }


    // Bind channel list to the grid //
    private void SetData_getChannelHits() {
        // A new adapter is made on each successful load; because it reads Confix directly, the
        // redraw calls below only force the grid to show the new shared list.
        customAdapter = new ChanelCustomAdapter(thisContext);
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
            // Reads the shared static list, which is set and checked to be non-empty before this
            // adapter is created.
            return Confix.getChannelHits.getChannelList().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the channel object; callers must look the channel
            // up in Confix.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first inflation caches its child views in a ViewHolder tag; recycled rows reuse
            // them instead of searching again.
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

            // The listener is attached on every bind because a recycled row may now stand for a
            // different position, captured here as final.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String command="";
                    position_set = position;
                    String _ascii = "";
                    // If the lookup throws, _ascii stays empty and the zero-length branch below is
                    // used.
                    try {
                        _ascii = Confix.getChannelHits.getChannelList().get(position_set).getChannel_ascii_code();
                    } catch (Exception ex) {
                        PSI_Debug.out("Exception onStartConnect ");
                    }

                    // The command is a fixed prefix, three code bytes and a fixed suffix; each
                    // code character follows a "3", and shorter codes are padded in front.
                    // Example: code "12" gives the middle "303132"; an empty code gives "303030".
                    // A code longer than three characters matches no branch and leaves command
                    // empty.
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

            // Glide shows the placeholder drawable until the channel logo has loaded.
            holder.tv_name.setText(Confix.getChannelHits.getChannelList().get(position).getChannel_name());
            Glide.with(context).load(Confix.getChannelHits.getChannelList().get(position).getChannel_logo())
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

    // CheckOnline = true/false ///
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) thisContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts the network as online when it is connected or still connecting; no active network
        // means offline.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private void Cheng_Chanel(String command) {
        // The device and the service and characteristic UUIDs come from Confix; HexUtil turns the
        // hex command into the bytes that are written.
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
                        // Only this exact library message triggers the toast; other write failures
                        // are silent.
                        if (description.equals("This device not connect!")) {
                            if (check_connext) {
                                check_connext = false;
                                Toast.makeText(thisContext, "กรุณารอสัญญาณบลูทูธ", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }
        );
    }

}
