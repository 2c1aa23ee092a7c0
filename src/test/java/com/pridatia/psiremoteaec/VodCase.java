package com.pridatia.psiremoteaec;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 17-20: from the main menu, reached as a new user reaches it, to tile 5 and on. */
public abstract class VodCase extends JobCase {

    /** The box on a Wi-Fi, which the menu asks its name: tile 5 opens the categories. */
    protected MainActivityVodCategories vod() {
        box.wifi("HomeNet", "secret");
        MenuS3AECMenuMain menu = menu();
        waitFor(() -> Confix.wifiusernameS.equals("HomeNet"));
        tile(menu, 5);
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

    /** The series category's video tapped, its first episode sent: the episodes' screen. */
    protected MainActivityVODDetailEpisode series(MainActivityVodCategories vod) {
        click(category(vod, 1));
        RecyclerView series = vod.findViewById(R.id.rvTimeStamp);
        waitFor(() -> series.getAdapter().getItemCount() == 1);
        click(item(series, 0));
        waitFor(() -> shadowOf(vod).peekNextStartedActivity() != null);
        return next(vod, MainActivityVODDetailEpisode.class);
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
