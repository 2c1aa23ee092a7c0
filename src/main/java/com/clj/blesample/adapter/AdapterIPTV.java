/*
 * Shows channel rows in a RecyclerView, setting each row's name and loading its logo from the
 * channel's logo address with Picasso. Row taps go to the ClickListener set through
 * setOnItemClickListener, along with the row's current adapter position. addAll replaces the list
 * by reference and redraws, and clear empties it.
 */
package com.clj.blesample.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatia.PSIRemote_Model.M_TVPSI;
import com.pridatia.psiremoteaec.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterIPTV extends RecyclerView.Adapter<AdapterIPTV.ItemHolder> {

    private ArrayList<M_TVPSI.ChannelsBean> dataList;
    private ClickListener clickListener;
    private Context context;

    public AdapterIPTV(Context context, ArrayList<M_TVPSI.ChannelsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.psi_tv_list, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        holder.name.setText(dataList.get(position).getChannel_name());


        // The placeholder drawable shows in the image view until Picasso has loaded the logo.
        Picasso.with(context)
                .load(dataList.get(position).getChannel_logo())
                .placeholder(R.drawable.logo_psi_load)
                .into(holder.iv);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private ImageView iv;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            iv = itemView.findViewById(R.id.screen_shot);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // clickListener is null until setOnItemClickListener is called, so it must be set
            // before the first tap. getAdapterPosition may return RecyclerView.NO_POSITION (-1)
            // while layout changes are pending.
            clickListener.OnItemClick(getAdapterPosition(), view);
        }
    }

    public interface ClickListener {
        void OnItemClick(int position, View v);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addAll(ArrayList<M_TVPSI.ChannelsBean> dataList) {

        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void clear() {
        // Clears the caller's own list object, since the constructor and addAll keep it without
        // copying.
        dataList.clear();
        notifyDataSetChanged();
    }
}
