/*
 * Lists entries in a RecyclerView from two parallel lists: Boolean flags that set the row count
 * and the icon, and HashMap rows whose col3 and col1 values fill the name and link. A true flag
 * draws the pause icon and a false one an arrow icon. Tapping the icon broadcasts a DOWNLOAD
 * intent with the row position as a String. Tapping edit stores the position in
 * Confix.potition_adlink and opens MainActicityAddLinkDetailYoutube.
 */
package com.clj.blesample.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatia.psiremoteaec.Confix;
import com.pridatia.psiremoteaec.MainActicityAddLinkDetailYoutube;
import com.pridatia.psiremoteaec.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAddlinkDownloadyoutube extends RecyclerView.Adapter<AdapterAddlinkDownloadyoutube.ItemHolder> {
    private ArrayList<Boolean> dataList;
    /**
     * Row maps are looked up by position; the list needs at least dataList.size() entries, since
     * getItemCount uses only dataList.
     */
    private ArrayList<HashMap<String, String>> databaseaddlink;
    private Context context;
    public AdapterAddlinkDownloadyoutube(Context context, ArrayList<Boolean> dataList, ArrayList<HashMap<String, String>> databaseaddlink ) {
        this.context = context;
        this.dataList = dataList;
        this.databaseaddlink = databaseaddlink;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_addlink_box, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // A row without col3 or col1 gives null from get, and toString then throws
        // NullPointerException.
        holder.name.setText(databaseaddlink.get(position).get("col3").toString());
        holder.link.setText(databaseaddlink.get(position).get("col1").toString());

        if (dataList.get(position)) {
            holder.list_image.setImageResource(R.drawable.pause_icon);
        } else {
            holder.list_image.setImageResource(R.drawable.arrow_right_icon_);
        }
        holder.list_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 5 is sent as POSITION "5", a String the receiver must parse.
                String potition = String.valueOf(position);
                Intent data_intent = new Intent();
                data_intent.setAction("DOWNLOAD");
                data_intent.putExtra("POSITION", potition);
                context.sendBroadcast(data_intent);

            }
        });
        holder.editedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index reaches the detail screen through this static field. The cast
                // after startActivity needs context to be an Activity.
                Confix.potition_adlink=position;
                Intent i = new Intent(context, MainActicityAddLinkDetailYoutube.class);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name, link;
        private ImageView list_image;
        private ImageView editedata;


        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_title);
            link = itemView.findViewById(R.id.text_playboox);
            list_image = itemView.findViewById(R.id.play);
            editedata = itemView.findViewById(R.id.editedata);
            itemView.setOnClickListener(this);

        }

        /**
         * Whole-row taps do nothing; only the icons react.
         */
        @Override
        public void onClick(View view) {

        }
    }

    public interface ClickListener {
        void OnItemClick(int position, View v);
    }

    /**
     * Replaces both list references and redraws; the two lists must be the same length.
     */
    public void addAll(ArrayList<Boolean> dataList, ArrayList<HashMap<String, String>> databaseaddlink) {
        this.dataList = dataList;
        this.databaseaddlink = databaseaddlink;
        notifyDataSetChanged();

    }

    public void clear() {
        dataList.clear();
        // Clearing both lists keeps them in step and drops the count to zero.
        databaseaddlink.clear();
        notifyDataSetChanged();
    }
}
