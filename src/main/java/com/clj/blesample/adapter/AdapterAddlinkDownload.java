/*
 * Lists downloadable entries in a RecyclerView from two parallel lists. Boolean playing flags set
 * the row count and the play or pause icon, and HashMap rows supply the col3 value shown as the
 * name. The link text (col1) is written into its view, but that view is hidden. Tapping the icon
 * broadcasts a DOWNLOAD intent with the row position, and tapping edit stores the position in
 * Confix.potition_adlink and opens MainActicityAddLinkDetaildownload.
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
import com.pridatia.psiremoteaec.MainActicityAddLinkDetaildownload;
import com.pridatia.psiremoteaec.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAddlinkDownload extends RecyclerView.Adapter<AdapterAddlinkDownload.ItemHolder> {
    private ArrayList<Boolean> dataList;
    private ClickListener clickListener;
    private Context context;

    /**
     * Row maps are read by key, col3 for the name and col1 for the link; the list must hold at
     * least as many entries as dataList.
     */
    private ArrayList<HashMap<String, String>> SelectAllDataAll;

    public AdapterAddlinkDownload(Context context, ArrayList<Boolean> dataList, ArrayList<HashMap<String, String>> SelectAllDataAll) {
        this.context = context;
        this.dataList = dataList;
        this.SelectAllDataAll = SelectAllDataAll;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_addlink_box, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // A row without a col3 or col1 key gives null from HashMap.get, and toString then throws
        // NullPointerException.
        holder.name.setText(SelectAllDataAll.get(position).get("col3").toString());
        holder.link.setText(SelectAllDataAll.get(position).get("col1").toString());
        // GONE hides the link and frees its space in the layout, so only the name shows.
        holder.link.setVisibility(View.GONE);
        if (dataList.get(position)) {
            holder.list_image.setImageResource(R.drawable.pause_icon);
        } else {
            holder.list_image.setImageResource(R.drawable.play_icon);
        }

        holder.list_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is a String, so tapping row 0 sends POSITION "0".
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

                // The row index reaches the detail screen through this static field, not the
                // Intent. The cast after startActivity throws ClassCastException unless context is
                // an Activity.
                Confix.potition_adlink=position;
                Intent i = new Intent(context, MainActicityAddLinkDetaildownload.class);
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
         * Whole-row taps do nothing; only the two icons react.
         */
        @Override
        public void onClick(View view) {

        }
    }

    public interface ClickListener {
        void OnItemClick(int position, View v);
    }


    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Both lists are taken by reference without copying, and they must be the same length.
     */
    public void addAll(ArrayList<Boolean> dataList, ArrayList<HashMap<String, String>> SelectAllDataAll) {
        this.dataList = dataList;
        this.SelectAllDataAll = SelectAllDataAll;
        notifyDataSetChanged();

    }

    public void clear() {
        dataList.clear();
        // Both lists are cleared, so they stay the same length and the count drops to zero.
        SelectAllDataAll.clear();
        notifyDataSetChanged();
    }
}
