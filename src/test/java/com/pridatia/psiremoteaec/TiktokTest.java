package com.pridatia.psiremoteaec;

import androidx.recyclerview.widget.RecyclerView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.clj.fastble.BleManager;

import org.junit.Test;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TiktokTest extends JobCase {

    private static final String FIRST = "http://tiktok.example/v/700000000000000001.mp4";
    private static final String SECOND = "http://tiktok.example/video/2/play.mp4";
    private static final String THIRD = "http://tiktok.example/video/3/play.mp4";

    /** Lets the screen's delayed writes run too, while the box and the server answer. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aTappedVideoPlaysOnTheBoxThenTheNextUntilMoreAreLoaded() throws Exception {
        box.wifi("HomeNet", "homepass1");
        MenuS3AECMenuMain menu = menu();
        tile(menu, 4);
        Insert_Profile profile = next(menu, Insert_Profile.class);
        click(profile.findViewById(R.id.skip_s));
        Setting setting = next(profile, Setting.class);
        click(setting.findViewById(R.id.btn_tiktok));
        MainMenu_Tiktok_Login tiktok = next(setting, MainMenu_Tiktok_Login.class);
        RecyclerView videos = tiktok.findViewById(R.id.rvvod);
        waitFor(() -> videos.getAdapter().getItemCount() == 3);

        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 1920);
        click(videos.findViewHolderForAdapterPosition(0).itemView);
        until(() -> FIRST.equals(box.getPlaying()));
        // Each "ended" from the box sends the next video; after the last, more are loaded.
        box.endPlayback();
        until(() -> SECOND.equals(box.getPlaying()));
        box.endPlayback();
        until(() -> THIRD.equals(box.getPlaying()));
        box.endPlayback();
        until(() -> videos.getAdapter().getItemCount() == 6 && FIRST.equals(box.getPlaying()));

        // After a load-more each tab appends the page again and sends the video at the same
        // place; the box's next "ended" sends the one after it.
        SwipeRefreshLayout refresh = tiktok.findViewById(R.id.swiperefreshlayout);
        for (int tab : new int[]{R.id.btHistory, R.id.btntiktokforyou}) {
            int frames = box.getFrames().size();
            int more = videos.getAdapter().getItemCount() + 3;
            tiktok.findViewById(tab).performClick();
            assertTrue(refresh.isRefreshing());
            until(() -> videos.getAdapter().getItemCount() == more && box.getFrames().size() > frames
                    && FIRST.equals(box.getPlaying()));
        }
        box.endPlayback();
        until(() -> SECOND.equals(box.getPlaying()));

        // Left and come back to, the screen loads the list afresh and plays on from its first
        // video: the box's next "ended" sends the second.
        system(tiktok).pause().stop().restart().resume();
        waitFor(() -> videos.getAdapter().getItemCount() == 3);
        int frames = box.getFrames().size();
        box.endPlayback();
        until(() -> box.getFrames().size() > frames && SECOND.equals(box.getPlaying()));

        // With no box connected, a tap leads to the Bluetooth screen.
        BleManager.takeOutOfRange(box);
        videos.layout(0, 0, 1080, 1920);
        click(videos.findViewHolderForAdapterPosition(0).itemView);
        next(tiktok, MainActivity_BluetoothFastBle_S3.class);
    }
}
