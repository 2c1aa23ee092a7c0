/*
 * Shows channel rows in a RecyclerView with a name and a logo that Glide loads with rounded
 * corners. Rows whose entry in a parallel Boolean list is true are highlighted. getItemCount uses
 * only the channel list, so the selection list needs at least as many entries. Row taps are
 * forwarded to the ClickListener with the current adapter position, and addAll replaces both lists
 * and redraws.
 */
package com.clj.blesample.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pridatia.PSIRemote_Model.M_TVPSI;
import com.pridatia.psiremoteaec.R;

import java.util.ArrayList;

public class AdapterTiktokNotlogin extends RecyclerView.Adapter<AdapterTiktokNotlogin.ItemHolder> {
    private ArrayList<M_TVPSI.ChannelsBean> dataList;
    /**
     * One flag per channel row; true draws that row in the highlight colours.
     */
    private ArrayList<Boolean> dataList_select;
    private ClickListener clickListener;
    private Context context;


    public AdapterTiktokNotlogin(Context context, ArrayList<M_TVPSI.ChannelsBean> dataList , ArrayList<Boolean> dataList_select) {
        this.context = context;
        this.dataList = dataList;
        this.dataList_select=dataList_select;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_vod_tiktok, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        // Both branches set every colour because holders are recycled. Without the else branch, a
        // reused holder would keep the highlight of the row it showed before.
        if (dataList_select.get(position)){
            holder.name.setTextColor(Color.parseColor("#1DFAF3"));
            holder.artist.setTextColor(Color.parseColor("#ffffff"));
            holder.artist1.setTextColor(Color.parseColor("#ffffff"));
            holder.set_onclick_bg.setBackgroundColor(Color.parseColor("#015876"));

        }else {
            holder.name.setTextColor(Color.parseColor("#ffffff"));
            holder.artist.setTextColor(Color.parseColor("#2A546F"));
            holder.artist1.setTextColor(Color.parseColor("#2A546F"));
            holder.set_onclick_bg.setBackgroundColor(Color.parseColor("#011F2A"));
        }

        holder.name.setText(dataList.get(position).getChannel_name());
        // Glide fetches the logo and crops it to rounded corners with a 16-pixel radius before
        // setting it on the image view.
        Glide.with(context)
                .load(dataList.get(position).getChannel_logo())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(16)))
                .into(holder.iv);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView artist;
        private ImageView iv;
        private TextView artist1;
        private RelativeLayout set_onclick_bg;
        private  ImageView imageey;


        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            artist = itemView.findViewById(R.id.artist);;
            iv = itemView.findViewById(R.id.list_image);
            artist1 = itemView.findViewById(R.id.artist1);
            imageey = itemView.findViewById(R.id.imageey);
            set_onclick_bg= itemView.findViewById(R.id.set_onclick_bg);


            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // setOnItemClickListener must have been called first, since clickListener starts null.
            // The position passed may be RecyclerView.NO_POSITION (-1) during layout changes.
            clickListener.OnItemClick(getAdapterPosition(), view);
        }
    }

    public interface ClickListener {
        void OnItemClick(int position, View v);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addAll(ArrayList<M_TVPSI.ChannelsBean> dataList, ArrayList<Boolean> dataList_select) {
        this.dataList = dataList;
        this.dataList_select=dataList_select;
        notifyDataSetChanged();
    }

    public void clear() {
        // Only the channel list is emptied; that drops the count to zero, while the selection
        // flags remain.
        dataList.clear();
        notifyDataSetChanged();
    }
}
