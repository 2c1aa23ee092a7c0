/*
 * Lists the episodes of a VOD from a VodDataBean, each row naming and describing one episode of
 * the season chosen at construction. Every row shows the same cover, taken from the VOD rather
 * than from the episode. Both the row count and each bind walk
 * getVod_season().get(seasonIndex).getVod_season_episode(), so the data and the index must agree
 * whenever RecyclerView counts or binds rows. Taps go to the ClickListener with the row's adapter
 * position.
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

import com.bumptech.glide.Glide;
import com.pridatia.PSIRemote_Model.M_VODGetVodDetail;
import com.pridatia.psiremoteaec.R;

/**
 * Lists the episodes of one season of a VOD. seasonIndex picks the season and
 * must be a valid index into getVod_season().
 */
public class AdapterVODCatDetail extends RecyclerView.Adapter<AdapterVODCatDetail.ItemHolder> {

    private Context context;
    private M_VODGetVodDetail.VodDataBean dataList;
    private ClickListener clickListener;
    /**
     * Fixed for the adapter's lifetime; addAll swaps the data but keeps this index. With
     * seasonIndex 1, new data holding only one season makes getItemCount throw
     * IndexOutOfBoundsException.
     */
    private int seasonIndex;

    public interface ClickListener {

        public void OnItemClick(int position, View v);

    }

    public AdapterVODCatDetail(Context context, M_VODGetVodDetail.VodDataBean dataList, int seasonIndex) {
        this.context = context;
        this.dataList = dataList;
        this.seasonIndex = seasonIndex;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_vod_detail_data, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {

        Glide.with(context).load( dataList.getVod_cover()).placeholder(R.drawable.logo_psi).into(holder.list_image);
        // The row position indexes straight into the chosen season's episode list, so row 0 is
        // that list's first episode.
        holder.name.setText( dataList.getVod_season().get(seasonIndex).getVod_season_episode().get(position).getVod_episode_name());
        holder.description.setText( dataList.getVod_season().get(seasonIndex).getVod_season_episode().get(position).getVod_episode_description());

    }

    @Override
    public int getItemCount() {
        // Counts only the chosen season's episodes: with seasons of 3 and 5 episodes and
        // seasonIndex 1, there are 5 rows.
        return dataList.getVod_season().get(seasonIndex).getVod_season_episode().size();
    }

    public void setOnItemClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void addAll(M_VODGetVodDetail.VodDataBean dataList_) {

        dataList = dataList_;
        notifyDataSetChanged();
    }

    public void clear() {
        notifyDataSetChanged();

    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name, description, artist1;
        private ImageView list_image;
        RelativeLayout set_onclick_bg;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.artist);
            artist1 = itemView.findViewById(R.id.artist1);
            list_image = itemView.findViewById(R.id.list_image);
            set_onclick_bg = itemView.findViewById(R.id.set_onclick_bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Calls the listener given to setOnItemClickListener, which must be set before rows
            // are tapped.
            clickListener.OnItemClick(getAdapterPosition(), v);
        }
    }

}
