/*
 * Fills a RecyclerView with saved link rows by pairing a list of Boolean playing flags with the
 * rows returned by DataLinkCustom.SelectAllData(). The flags list sets the row count and the icon.
 * The link (col1) and name (col3) come from the database row at the same index, so the flags list
 * and the database rows must stay the same length. The play icon broadcasts an ADDLINKDATA intent
 * with the row position, and the edit icon opens MainActicityAddLinkDetail for that row.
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

import com.pridatia.database.DataLinkCustom;
import com.pridatia.psiremoteaec.Confix;
import com.pridatia.psiremoteaec.MainActicityAddLinkDetail;
import com.pridatia.psiremoteaec.PSI_Debug;
import com.pridatia.psiremoteaec.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAddlink extends RecyclerView.Adapter<AdapterAddlink.ItemHolder> {
    private ArrayList<Boolean> dataList;
    private DataLinkCustom databaseaddlink;
    private ClickListener clickListener;
    private Context context;

    public AdapterAddlink(Context context, ArrayList<Boolean> dataList, DataLinkCustom databaseaddlink) {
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
        // SelectAllData() is called again on each of these lines and must return at least
        // getItemCount() rows, or get(position) throws IndexOutOfBoundsException.
        holder.link.setText(databaseaddlink.SelectAllData().get(position).get("col1").toString());
        // A name of one character or none falls back to the placeholder: "A" has length 1 and
        // shows "Name", while "AB" is shown as stored.
        if (databaseaddlink.SelectAllData().get(position).get("col3").length() > 1) {
            holder.name.setText(databaseaddlink.SelectAllData().get(position).get("col3"));
        }else{
            holder.name.setText("Name");
        }

        if (dataList.get(position)) {
            holder.list_image.setImageResource(R.drawable.pause_icon);
        } else {
            holder.list_image.setImageResource(R.drawable.play_icon);
        }

        holder.list_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is a String, so tapping row 3 sends POSITION "3" and the receiver must
                // parse it.
                String potition = String.valueOf(position);
                PSI_Debug.out("position" + position);
                Intent data_intent = new Intent();
                data_intent.setAction("ADDLINKDATA");
                data_intent.putExtra("POSITION", potition);
                context.sendBroadcast(data_intent);
            }
        });

        holder.editedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen row reaches the detail screen through this static field rather than
                // an Intent extra. The cast after startActivity requires context to be an
                // Activity, or it throws ClassCastException.
                Confix.potition_adlink=position;
                Intent i = new Intent(context, MainActicityAddLinkDetail.class);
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
         * Whole-row taps do nothing; only the play and edit icons react.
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

    public void addAll(ArrayList<Boolean> dataList, DataLinkCustom databaseaddlink) {
        this.dataList = dataList;
        this.databaseaddlink = databaseaddlink;
        notifyDataSetChanged();

    }

    public void clear() {
        // Only the flags list is emptied; that alone drops the item count to zero, while the
        // database reference is kept.
        dataList.clear();
        notifyDataSetChanged();
    }
}
