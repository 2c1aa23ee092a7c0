package com.pridatia.psiremoteaec;

import android.Manifest;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17-20: from the main menu, reached as a new user reaches it, to tile 5 and on. */
public abstract class VodCase extends JobCase {

    /** The box on a Wi-Fi, which the menu asks its name: tile 5 opens the categories. */
    protected MainActivityVodCategories vod() {
        box.wifi("HomeNet", "secret");
        MenuS3AECMenuMain menu = menu();
        waitFor(() -> Confix.wifiusernameS.equals("HomeNet"));
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 5, 5);
        MainActivityVodCategories vod = next(menu, MainActivityVodCategories.class);
        RecyclerView videos = vod.findViewById(R.id.rvTimeStamp);
        waitFor(() -> videos.getAdapter() != null);
        return vod;
    }

    /** The "Add Stream link" category: the stream links. */
    protected static MainActicityAddLinkCustom links(MainActivityVodCategories vod) {
        click(category(vod, 2));
        return next(vod, MainActicityAddLinkCustom.class);
    }

    /** The name of category n, which opens it. */
    protected static View category(MainActivityVodCategories vod, int n) {
        return ((LinearLayout) vod.findViewById(R.id.shapeLayout)).getChildAt(n).findViewById(R.id.cat_name);
    }

    /** Row n of a list, laid out. */
    protected static View item(RecyclerView list, int n) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }
}
