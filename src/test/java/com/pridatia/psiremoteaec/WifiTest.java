package com.pridatia.psiremoteaec;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import standin.box.SetTopBox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class WifiTest extends JobCase {

    /** Chooses the network of this row and answers its password dialog; the frames then go out. */
    private static void join(MainActivity_WifiList wifi, int row, String password) {
        ListView list = wifi.findViewById(R.id.list_device);
        click(row(list, row).findViewById(R.id.btn_connect));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(password);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static String kept(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /** The Wi-Fi list the menu opens for video on demand while the box has no Wi-Fi, after a scan. */
    private MainActivity_WifiList wifiList(ScanResult... networks) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(networks));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MenuS3AECMenuMain menu = menu();
        // IPTV opens it as well.
        tile(menu, 2);
        assertEquals(MainActivity_WifiList.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        tile(menu, 5);
        MainActivity_WifiList wifi = next(menu, MainActivity_WifiList.class);
        shadowOf(getMainLooper()).idle();
        return wifi;
    }

    private static String lastFrame(SetTopBox box) {
        return new String(box.getFrames().get(box.getFrames().size() - 1), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void theBoxJoinsTheChosenWifiAndTheAnswerIsKept() {
        box.wifi("", "homepass1");
        MainActivity_WifiList wifi = wifiList(
                ShadowScanResult.newInstance("CafeNet", "00:11:22:33:44:01", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -50, 2437));
        ListView list = wifi.findViewById(R.id.list_device);
        assertEquals(2, list.getAdapter().getCount());
        TextView name = (TextView) row(list, 1).findViewById(R.id.txt_name);
        assertEquals("HomeNet", name.getText().toString());

        // A wrong password: the box answers failure and nothing is kept.
        join(wifi, 1, "wrongpass");
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getWifiName());
        assertEquals("-", Confix.wifiusernameS);
        assertEquals("-", kept(wifi, "WIFIUSRNAME", "wifiusername"));

        join(wifi, 1, "homepass1");
        byte[] ssid = box.getFrames().get(box.getFrames().size() - 2);
        assertEquals("[S]0\u0002\u0000\u0007HomeNet[E]", new String(ssid, StandardCharsets.ISO_8859_1));
        assertEquals("HomeNet", box.getWifiName());
        assertEquals("Connect the device. Wifi is ok.", ShadowToast.getTextOfLatestToast());
        assertEquals("HomeNet", Confix.wifiusernameS);
        assertEquals("HomeNet", kept(wifi, "WIFIUSRNAME", "wifiusername"));
        assertEquals("homepass1", kept(wifi, "WIFIPASSWORD", "wifipassword"));
        View joined = ((ViewGroup) wifi.findViewById(R.id.bluetooth_connext)).getChildAt(0);
        assertEquals("HomeNet", ((TextView) joined.findViewById(R.id.name_s3_hybrid)).getText().toString());
        assertEquals("Connected", ((Button) row(list, 1)
                .findViewById(R.id.btn_connect)).getText().toString());
    }

    @Test
    public void leavingRightAfterSendingLeavesNoTimeoutBehind() {
        box.wifi("", "homepass1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MenuS3AECMenuMain menu = menu();
        tile(menu, 5);
        ActivityController<MainActivity_WifiList> screen = Robolectric.buildActivity(MainActivity_WifiList.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        shadowOf(getMainLooper()).idle();
        click(row(screen.get().findViewById(R.id.list_device), 0).findViewById(R.id.btn_connect));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("homepass1");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Back at once: the menu comes back and listens to the box again, then the list is gone.
        click(screen.get().findViewById(R.id.bb));
        screen.pause();
        Robolectric.buildActivity(MenuS3AECMenuMain.class).setup();
        screen.stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("HomeNet", box.getWifiName());
        assertNotEquals("ไม่มีการตอบรับจากกล่อง กรุณาเชื่อมต่อใหม่", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longNamesAndPasswordsCrossPacketsAndAnOpenNetworkNeedsNone() {
        String name = "Guesthouse-Floor-2";
        box.wifi("", "abcdefghijk");
        MainActivity_WifiList wifi = wifiList(
                ShadowScanResult.newInstance(name, "00:11:22:33:44:03", "[WEP][ESS]", -40, 2412),
                ShadowScanResult.newInstance("CafeNet", "00:11:22:33:44:01", "[ESS]", -40, 2412));
        // Frames of 18 and 19 bytes before [E]: the end marker is split over two packets.
        join(wifi, 0, "abcdefghij");
        assertEquals("[S]0\u0003\u0000\u000b\u0002abcdefghij[E]", lastFrame(box));
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        join(wifi, 0, "abcdefghijk");
        assertEquals(name, box.getWifiName());
        assertEquals(name, Confix.wifiusernameS);

        // Two characters or fewer: no password, no encryption.
        box.wifi("", "");
        join(wifi, 1, "");
        assertEquals("[S]0\u0003\u0000\u0001\u0001[E]", lastFrame(box));
        assertEquals("CafeNet", box.getWifiName());
        assertEquals("CafeNet", Confix.wifiusernameS);
    }
}
