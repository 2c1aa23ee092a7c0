/*
 * Binds a list of TikTok-style video items to RecyclerView rows and pairs each item with a Boolean
 * at the same index in a second list that marks it as selected. A selected row shows a pause icon
 * on a highlight background; every other row shows a play icon on the normal background. The
 * caller changes highlighting by editing the Boolean list, then calling addAll or a notify method.
 * Taps go to the registered ClickListener with the row's adapter position.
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
import com.pridatia.PSIRemote_Model.M_Tiktok;
import com.pridatia.psiremoteaec.R;

import java.util.ArrayList;

public class AdapterTiktoklogin extends RecyclerView.Adapter<AdapterTiktoklogin.ItemHolder> {

    private Context context;
    /**
     * Row source; getItemCount reports its size, so dataList_select must hold at least as many
     * entries for onBindViewHolder to index it.
     */
    private ArrayList<M_Tiktok.ItemListDTO> dataList;

   /**
    * Parallel to dataList: entry i decides the icon and background of row i.
    */
   private ArrayList<Boolean> dataList_select;
    private ClickListener clickListener;

    public interface ClickListener {

        public void OnItemClick(int position, View v);

    }

    public AdapterTiktoklogin(Context context, ArrayList<M_Tiktok.ItemListDTO> dataList,ArrayList<Boolean> dataList_select) {
        this.context = context;
        this.dataList = dataList;
        this.dataList_select = dataList_select;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_vod_tiktoklogin, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // Both branches set the icon and the background, so a recycled holder never keeps the
        // previous row's look.
        if (dataList_select.get(position)){
            Glide.with(context).load(R.drawable.pause_icon_tiktok).into(holder.play_tictok);
            holder.set_onclick_bg.setBackgroundColor(Color.parseColor("#015876"));
        }else{
            Glide.with(context).load(R.drawable.play_icon_tiktok).into(holder.play_tictok);
            holder.set_onclick_bg.setBackgroundColor(Color.parseColor("#011F2A"));
        }
        holder.name.setText(dataList.get(position).getDesc());
        holder.name.setTextColor(Color.parseColor("#FAFAFA"));
        holder.artist1.setTextColor(Color.parseColor("#FAFAFA"));
        holder.imageey.setImageResource(R.mipmap.ic_launcher_ey_2);
        // Glide crops each cover to rounded corners with a 16-pixel radius before showing it.
        Glide.with(context).load(dataList.get(position).getVideo().getCover()).apply(RequestOptions.bitmapTransform(new RoundedCorners(16))).into(holder.iv);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnItemClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void addAll(ArrayList<M_Tiktok.ItemListDTO> dataList_,ArrayList<Boolean> dataList_select_) {

          // Keeps the caller's list objects themselves, so later edits by the caller appear at the
          // next bind.
          dataList = dataList_;
          dataList_select = dataList_select_;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list object the caller passed in, which the caller also holds;
        // dataList_select is left as it is.
        dataList.clear();

        notifyDataSetChanged();

    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name, artist1;
        private ImageView iv,imageey,play_tictok;
        private RelativeLayout set_onclick_bg;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            iv = itemView.findViewById(R.id.list_image);
            artist1 = itemView.findViewById(R.id.artist1);
            imageey = itemView.findViewById(R.id.imageey);
            play_tictok  = itemView.findViewById(R.id.play_tictok);
            set_onclick_bg  = itemView.findViewById(R.id.set_onclick_bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must be called before any row is tapped. The position can be
            // RecyclerView.NO_POSITION while pending adapter updates are still being laid out.
            clickListener.OnItemClick(getAdapterPosition(), v);
        }
    }

}
