/*
 * Shows a checklist of M_ModelSync items, each with a name and a link. Tapping a row toggles the
 * selected flag inside the model object itself. Before a tap selects anything, it counts every
 * selected item and refuses with an alert once a cap is reached; the cap depends on the shared
 * static Confix.type_sy. Each accepted toggle restyles the row at once and sends a "SYCN"
 * broadcast carrying the row position. Since item_list is the caller's own list, the caller reads
 * the selection from the same objects.
 */
package com.clj.blesample.adapter;

import DialogCreate.Dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatia.PSIRemote_Model.M_ModelSync;
import com.pridatia.psiremoteaec.Confix;
import com.pridatia.psiremoteaec.R;

import java.util.ArrayList;

public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ViewHolder> {
    /**
     * Shared with the caller by reference; the isSelected flags in it are the adapter's only
     * selection state.
     */
    public ArrayList<M_ModelSync> item_list;
    public Context context_;

    // RecyclerView Item ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item_name;
        public TextView link_;
        public ImageView chkSelected;
        public LinearLayout setbg;
        public View line_viwe;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            item_name = itemLayoutView.findViewById(R.id.name_link);
            link_ = itemLayoutView.findViewById(R.id.link_);
            chkSelected = itemLayoutView.findViewById(R.id.chk_selected);
            setbg = itemLayoutView.findViewById(R.id.setbg);
            line_viwe = itemLayoutView.findViewById(R.id.line_viwe);
        }
    }

    public ModelAdapter(Context context, ArrayList<M_ModelSync> param_model) {
        item_list = param_model;
        context_ = context;
    }

    @Override
    public ModelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_row_item_sycn, null);
        ModelAdapter.ViewHolder vh = new ModelAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ModelAdapter.ViewHolder holder, final int pos) {
        holder.item_name.setText(item_list.get(pos).getItemName());
        holder.link_.setText(item_list.get(pos).getItemLink());

        // Both branches set the background, the check image and both text colors, so a recycled
        // holder never shows another row's state.
        if (item_list.get(pos).isSelected()) {
            holder.setbg.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.chkSelected.setImageResource(R.mipmap.ic_launcher_ture);
            holder.item_name.setTextColor(Color.parseColor("#000000"));
            holder.link_.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.item_name.setTextColor(Color.parseColor("#555555"));
            holder.link_.setTextColor(Color.parseColor("#555555"));
            holder.setbg.setBackgroundColor(Color.parseColor("#F2F5F6"));
            holder.chkSelected.setImageResource(R.mipmap.ic_launcher_false);
        }
        holder.setbg.setTag(item_list.get(pos));

        // A new listener is set on each bind and captures pos, the position given at bind time.
        holder.setbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted fresh on every tap by scanning the whole list, so flags changed
                // elsewhere are seen. Flags true, false, true give sel 2.
                int sel = 0;
                for (int i = 0; i < item_list.size(); i++) {
                    if (item_list.get(i).isSelected()) {
                        sel += 1;
                    }
                }
                // The limit is 50 when Confix.type_sy is 0 and 30 otherwise. The count is checked
                // before toggling. With 49 selected, a tap selects a 50th. With 50 selected, a tap
                // on a selected row still deselects it; any other tap shows the alert and changes
                // nothing.
                if (Confix.type_sy == 0) {
                    if (sel < 50 || item_list.get(pos).isSelected()) {
                        // The views are restyled here together with the model flag, so the row
                        // changes without a rebind, and the next bind draws the same look from the
                        // flag.
                        if (item_list.get(pos).isSelected()) {
                            holder.chkSelected.setImageResource(R.mipmap.ic_launcher_false);
                            item_list.get(pos).setSelected(false);
                            holder.setbg.setBackgroundColor(Color.parseColor("#F2F5F6"));
                            holder.item_name.setTextColor(Color.parseColor("#555555"));
                            holder.link_.setTextColor(Color.parseColor("#555555"));
                        } else {
                            holder.setbg.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            holder.chkSelected.setImageResource(R.mipmap.ic_launcher_ture);
                            item_list.get(pos).setSelected(true);
                            holder.item_name.setTextColor(Color.parseColor("#000000"));
                            holder.link_.setTextColor(Color.parseColor("#000000"));
                        }
                        // The position travels as a decimal String under the "POSITION" extra, not
                        // as an int: row 7 sends "7".
                        String pos_ = String.valueOf(pos);
                        Intent intent = new Intent();
                        intent.setAction("SYCN");
                        intent.putExtra("POSITION", pos_);
                        // Sent only after the flag has changed, so anything reading item_list on
                        // receipt sees the new state.
                        context_.sendBroadcast(intent);
                    } else {

                        // When the cap blocks the tap, no broadcast is sent.
                        Dialog.Alert(context_, "ไม่สามารถเลือกเพิ่มเติมได้");
                    }
                } else {

                    // Same steps as the branch above, step for step; only the cap differs.
                    if (sel < 30 || item_list.get(pos).isSelected()) {

                        if (item_list.get(pos).isSelected()) {
                            holder.chkSelected.setImageResource(R.mipmap.ic_launcher_false);
                            item_list.get(pos).setSelected(false);
                            holder.setbg.setBackgroundColor(Color.parseColor("#F2F5F6"));
                            holder.item_name.setTextColor(Color.parseColor("#555555"));
                            holder.link_.setTextColor(Color.parseColor("#555555"));
                        } else {
                            holder.setbg.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            holder.chkSelected.setImageResource(R.mipmap.ic_launcher_ture);
                            item_list.get(pos).setSelected(true);
                            holder.item_name.setTextColor(Color.parseColor("#000000"));
                            holder.link_.setTextColor(Color.parseColor("#000000"));
                        }
                        String pos_ = String.valueOf(pos);
                        Intent intent = new Intent();
                        intent.setAction("SYCN");
                        intent.putExtra("POSITION", pos_);
                        context_.sendBroadcast(intent);

                    } else {
                        Dialog.Alert(context_, "No, you can choose more.");
                    }


                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows item_list directly, so items added to it appear only after the
        // caller notifies the adapter.
        return item_list.size();
    }
}
