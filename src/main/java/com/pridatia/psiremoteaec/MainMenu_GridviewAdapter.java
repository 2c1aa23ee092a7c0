/*
 * Supplies a grid with one cell per entry in listTitle, each built from the gridview_row layout.
 * getView reuses cells through a ViewHolder kept as the view's tag, then styles the cell by its
 * position. Each of positions 0 to 5 shows its title in textView2 in white, shows the icon from
 * listIcon at the same index, and gets a background drawable picked for that position. The
 * activity is used only to obtain the layout inflater.
 */
package com.pridatia.psiremoteaec;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for the main menu grid. Each title in listTitle is paired with the image resource in
 * listIcon at the same index.
 */
public class MainMenu_GridviewAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList<String> listTitle;
    private ArrayList<Integer> listIcon;

    /**
     * Keeps the given lists without copying them, so changes made through other references to
     * those lists are seen on this adapter's next read.
     */
    public MainMenu_GridviewAdapter(Activity activity, ArrayList<String> listTitle, ArrayList<Integer> listIcon)
    {
        this.listTitle = listTitle;
        this.listIcon    = listIcon;
        this.activity    = activity;
    }
    @Override
    public int getCount()
    {
        // The count comes from listTitle alone, but listIcon is read at the same positions, so
        // it needs at least as many entries for positions 0 to 5.
        return listTitle.size();
    }
    @Override
    public String getItem(int position)
    {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return listTitle.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        // Every position reports the same id, 0.
        return 0;
    }
    /**
     * Holds the four child views found in one inflated row, so a recycled row needs no further
     * findViewById lookups.
     */
    public static class ViewHolder
    {
        public RelativeLayout relativeLayout1;
        public TextView       txtViewTitle;
        public TextView       txtViewTitle1;
        public ImageView      imgViewIcon;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View        rowView    = convertView;
        ViewHolder  viewHolder = null;
        LayoutInflater mInflater = activity.getLayoutInflater();
        
        // convertView is null when the grid has no old cell to reuse. In that case a new row is
        // inflated and its holder is stored as the tag, which the else branch reads back for
        // recycled rows.
        if(rowView == null)
        {
            viewHolder = new ViewHolder();

            // With a null parent, the inflater does not apply the root element's layout parameters
            // from the XML.
            rowView = mInflater.inflate(R.layout.gridview_row, null);

            viewHolder.relativeLayout1 = rowView.findViewById(R.id.relativeLayout1);

            viewHolder.txtViewTitle    = rowView.findViewById(R.id.textView1);
            viewHolder.txtViewTitle1   = rowView.findViewById(R.id.textView2);
            viewHolder.imgViewIcon     = rowView.findViewById(R.id.imageView1);
            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        
        // Only positions 0 to 5 match a branch. Each branch pairs the title and icon at the same
        // index and picks its own background: for example, position 4 gets bg_menu_l_under, while
        // positions 2 and 3 both get bg_menu.
        if(position==5)
        {
            viewHolder.txtViewTitle1.setText(listTitle.get(position));
            viewHolder.txtViewTitle1.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.imgViewIcon.setImageResource(listIcon.get(position));
            viewHolder.relativeLayout1.setBackgroundResource(R.drawable.bg_menu_r_under);
        }
        else if(position==2)
        {
            // This is the only branch that touches textView1, blanking it and making it white. The
            // other branches leave textView1 as it already was on the row, whether new or reused.
            viewHolder.txtViewTitle.setText("");
            viewHolder.txtViewTitle1.setText(listTitle.get(position));
            viewHolder.txtViewTitle.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.txtViewTitle1.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.imgViewIcon.setImageResource(listIcon.get(position));
            viewHolder.relativeLayout1.setBackgroundResource(R.drawable.bg_menu);
        }
        else if(position==3)
        {
            viewHolder.txtViewTitle1.setText(listTitle.get(position));
            viewHolder.txtViewTitle1.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.imgViewIcon.setImageResource(listIcon.get(position));
            viewHolder.relativeLayout1.setBackgroundResource(R.drawable.bg_menu);
        }
        else if(position==4)
        {
            viewHolder.txtViewTitle1.setText(listTitle.get(position));
            viewHolder.txtViewTitle1.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.imgViewIcon.setImageResource(listIcon.get(position));
            viewHolder.relativeLayout1.setBackgroundResource(R.drawable.bg_menu_l_under);
        }
        else if(position==1)
        {
            viewHolder.txtViewTitle1.setText(listTitle.get(position));
            viewHolder.txtViewTitle1.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.imgViewIcon.setImageResource(listIcon.get(position));
            viewHolder.relativeLayout1.setBackgroundResource(R.drawable.bg_menu_r_top);
        }
        else if(position==0)
        {
            viewHolder.txtViewTitle1.setText(listTitle.get(position));
            viewHolder.txtViewTitle1.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.imgViewIcon.setImageResource(listIcon.get(position));
            viewHolder.relativeLayout1.setBackgroundResource(R.drawable.bg_menu_l_top);
        }
        
        // A new row and a recycled row are both returned here with their holder still attached as
        // the tag.
        return rowView;
    }
}
