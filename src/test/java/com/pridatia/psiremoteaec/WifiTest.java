package com.pridatia.psiremoteaec;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WifiTest extends JobCase {

    /** Chooses the network of this row and answers its password dialog; the frames then go out. */
    private static void join(MainActivity_WifiList wifi, int row, String password) {
        ListView list = wifi.findViewById(R.id.list_device);
        click(list.getAdapter().getView(row, null, list).findViewById(R.id.btn_connect));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(password);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static String kept(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void theBoxJoinsTheChosenWifiAndTheAnswerIsKept() {
        box.wifi("", "homepass1");
        WifiManager radio = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(radio).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("CafeNet", "00:11:22:33:44:01", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
        MenuS3AECMenuMain menu = SettingsTest.menu("Dara", "Guest");
        // The box has no Wi-Fi: IPTV and video on demand both open the Wi-Fi list.
        SettingsTest.tile(menu, 2);
        assertEquals(MainActivity_WifiList.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        SettingsTest.tile(menu, 5);
        MainActivity_WifiList wifi = next(menu, MainActivity_WifiList.class);
        shadowOf(getMainLooper()).idle();
        ListView list = wifi.findViewById(R.id.list_device);
        assertEquals(2, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_name);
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
        assertEquals("Connected", ((Button) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.btn_connect)).getText().toString());
    }
}
