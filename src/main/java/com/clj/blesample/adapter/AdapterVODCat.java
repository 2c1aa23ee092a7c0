/*
 * Shows one category's video-on-demand list from an M_VODGetVodByCategoryId response, one row per
 * entry of getVodList(), with cover, name, description and view count. The adapter keeps the whole
 * response object and reads the list through it on every count and bind. Replacing it with addAll
 * therefore swaps every row at once. Taps go to the registered ClickListener with the row's
 * adapter position.
 */
package com.clj.blesample.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridatia.PSIRemote_Model.M_VODGetVodByCategoryId;
import com.pridatia.psiremoteaec.R;

public class AdapterVODCat extends RecyclerView.Adapter<AdapterVODCat.ItemHolder> {

    private Context context;
    /**
     * getVodList() on this object must return a list, since getItemCount calls size() on it
     * directly.
     */
    private M_VODGetVodByCategoryId dataList;
    private ClickListener clickListener;

    public interface ClickListener {

        public void OnItemClick(int position, View v);

    }

    public AdapterVODCat(Context context, M_VODGetVodByCategoryId dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_vod, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {

        // The logo drawable is shown in the image view while the cover is loading.
        Glide.with(context).load( dataList.getVodList().get(position).getVod_cover()).placeholder(R.drawable.logo_psi).into(holder.list_image);
        holder.name.setText( dataList.getVodList().get(position).getVod_name());
        holder.description.setText( dataList.getVodList().get(position).getVod_description());
        // Concatenating with an empty string turns the count into text, so setText gets a
        // CharSequence rather than an int that TextView would treat as a string resource id.
        holder.artist1.setText("" + dataList.getVodList().get(position).getVod_views());

    }

    @Override
    public int getItemCount() {
        return dataList.getVodList().size();
    }

    public void setOnItemClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void addAll(M_VODGetVodByCategoryId dataList_) {

        dataList = dataList_;
        notifyDataSetChanged();
    }

    public void clear() {
        // Leaves dataList as it is and only triggers a full rebind of the current rows.
        notifyDataSetChanged();

    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name, description, artist1;
        private ImageView list_image;
        RelativeLayout set_onclick_bg;
        private ImageView imageey;
        private LinearLayout layoutParent;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.artist);
            artist1 = itemView.findViewById(R.id.artist1);
            list_image = itemView.findViewById(R.id.list_image);
            set_onclick_bg = itemView.findViewById(R.id.set_onclick_bg);
            imageey = itemView.findViewById(R.id.imageey);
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
