/*
 * Shows channel rows in a RecyclerView, each with a name and a logo that Picasso loads from the
 * channel's logo address. A tap anywhere on a row is forwarded, with its current adapter position,
 * to the ClickListener given through setOnItemClickListener. addAll swaps in a new list by
 * reference and redraws, and clear empties the current one.
 */
package com.clj.blesample.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatia.PSIRemote_Model.M_DLTVYoutube;
import com.pridatia.psiremoteaec.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterDLTVyoutube extends RecyclerView.Adapter<AdapterDLTVyoutube.ItemHolder> {
    private ArrayList<M_DLTVYoutube.ChannelsBean> dataList;
    private ClickListener clickListener;
    private Context context;

    public AdapterDLTVyoutube(Context context, ArrayList<M_DLTVYoutube.ChannelsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.psi_dltv_list, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        // The placeholder drawable stays in the image view until Picasso finishes loading the
        // logo.
        Picasso.with(context)
                .load(dataList.get(position).getChannel_logo())
                .placeholder(R.drawable.logo_psi_load)
                .into(holder.list_image);

        holder.name.setText(dataList.get(position).getChannel_name());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private ImageView list_image;
        RelativeLayout set_onclick_bg;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            list_image = itemView.findViewById(R.id.screen_shot);
            set_onclick_bg = itemView.findViewById(R.id.set_onclick);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // setOnItemClickListener must be called before the first tap, since clickListener
            // starts null. getAdapterPosition gives the row's current index, which can be
            // RecyclerView.NO_POSITION (-1) during layout changes.
            clickListener.OnItemClick(getAdapterPosition(), view);
        }
    }

    public interface ClickListener {
        void OnItemClick(int position, View v);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addAll(ArrayList<M_DLTVYoutube.ChannelsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list object the caller passed in, not a copy, so the caller's list is
        // cleared too.
        dataList.clear();
        notifyDataSetChanged();
    }
}
