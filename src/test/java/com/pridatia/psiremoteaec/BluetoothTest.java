/*
 * Drives the box-finding screen: one test scans two boxes in range and picks the first, which is
 * connected, stored, and leads to the main menu. Others cover an empty range, refused or
 * interrupted permission requests, and a Wi-Fi send with no box connected, which falls back to
 * this screen. Rows are built through the list's adapter, and permissions are granted on the
 * application's shadow so that the screen's own checks see them.
 */
package com.pridatia.psiremoteaec;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.clj.fastble.BleManager;
import com.pridatia.database.DatabaseMacaddrees;
import com.pridatia.database.DatabaseProfileUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import Helper.RequestPermission;
import standin.box.SetTopBox;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BluetoothTest extends JobCase {

    /**
     * The grant lasts for the rest of the test, so later screens find it already given.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The row of the box list at this position, as the list shows it. */
    static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.list_device);
        // A null convertView makes the adapter build a new row each call, listeners included, so
        // clicking that row acts as the screen's own row would.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null if there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // A view that is not a group skips the loop and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The grid adapter item's toString is the label the tile shows.
     */
    static String label(Activity menu, int position) {
        return ((GridView) menu.findViewById(R.id.gridView1)).getAdapter().getItem(position).toString();
    }

    @Test
    public void scanListsTheBoxesAndTheChosenOneIsConnectedAndKept() {
        // A second box joins the one the base class sets up, so two rows are expected; finally
        // takes it out again so later tests see only the one box.
        SetTopBox other = new SetTopBox("S3 AEC 2", "AA:BB:CC:DD:EE:02");
        BleManager.putInRange(other);
        try {
            // Activity_Login opens this screen once the member is profile row 0.
            new DatabaseProfileUser(RuntimeEnvironment.getApplication()).InsertData(null, "1", "Member 1", "1", "Guest", "Login", "", "", "", "", "");
            grant(ACCESS_FINE_LOCATION, BLUETOOTH);
            // setup runs create, start and resume, and that is where the screen asks for
            // permissions and scans.
            Setting_Bluetooth screen = Robolectric.buildActivity(Setting_Bluetooth.class).setup().get();
            // Scan results reach the list through the main looper, so it is run before the list is
            // read.
            shadowOf(getMainLooper()).idle();
            ListView list = screen.findViewById(R.id.list_device);
            assertEquals(2, list.getAdapter().getCount());
            // Row 1 is the second box; each row shows the name and MAC on two lines.
            assertEquals("S3 AEC 2\nAA:BB:CC:DD:EE:02",
                    ((TextView) row(screen, 1).findViewById(R.id.name_s3_hybrid)).getText().toString());
            View first = row(screen, 0);
            assertEquals("S3 AEC\nAA:BB:CC:DD:EE:01", ((TextView) first.findViewById(R.id.name_s3_hybrid)).getText().toString());

            // Connecting sets Confix.Mac and Confix.bleDevice_login and saves the MAC as col1 of
            // the first DatabaseMacaddrees row, as the next three checks show.
            click(first.findViewById(R.id.btn_bluetooth));
            assertEquals("AA:BB:CC:DD:EE:01", Confix.Mac);
            assertEquals("AA:BB:CC:DD:EE:01", Confix.bleDevice_login.getMac());
            assertEquals("AA:BB:CC:DD:EE:01", new DatabaseMacaddrees(screen).SelectAllData().get(0).get("col1"));
            MenuS3AECMenuMain menu = next(screen, MenuS3AECMenuMain.class);
            // Tile 3 of the menu reads "Connect" once a box is linked.
            assertEquals("Connect", label(menu, 3));
            // The menu's own writes reach the chosen box: it asks its Wi-Fi name.
            waitFor(() -> !box.getFrames().isEmpty());
        } finally {
            BleManager.takeOutOfRange(other);
        }
    }

    @Test
    public void withNoBoxInRangeTheListIsEmpty() {
        // The base class's box is taken out of range, so the scan finds nothing and no screen is
        // started.
        BleManager.takeOutOfRange(box);
        grant(ACCESS_FINE_LOCATION, BLUETOOTH);
        MainActivity_BluetoothFastBle_S3 screen = Robolectric.buildActivity(MainActivity_BluetoothFastBle_S3.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_device)).getAdapter().getCount());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aRefusedPermissionShowsItsToastAndNothingIsScanned() {
        // A refused location request shows its toast, and the list gets no adapter at all.
        MainActivity_BluetoothFastBle_S3 screen = refuse(RequestPermission.REQUESTCODE_PERMISSION_LOCATION);
        assertEquals("Please allow location to find the device.", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) screen.findViewById(R.id.list_device)).getAdapter());

        // With location already held, the next screen asks for Bluetooth, and refuse checks that
        // request code.
        grant(ACCESS_FINE_LOCATION);
        screen = refuse(RequestPermission.REQUESTCODE_PERMISSION_BLUETOOTH);
        assertEquals("Please allow Bluetooth.", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) screen.findViewById(R.id.list_device)).getAdapter());
    }

    @Test
    public void anInterruptedRequestIsARefusalApproximateLocationAloneScans() {
        grant(BLUETOOTH);
        MainActivity_BluetoothFastBle_S3 screen = Robolectric.buildActivity(MainActivity_BluetoothFastBle_S3.class).setup().get();
        // Empty arrays, as when a request is interrupted, count as a refusal.
        screen.onRequestPermissionsResult(RequestPermission.REQUESTCODE_PERMISSION_LOCATION, new String[0], new int[0]);
        assertEquals("Please allow location to find the device.", ShadowToast.getTextOfLatestToast());

        // Tapping scan asks for the permissions again.
        click(screen.findViewById(R.id.scan_bluetooth));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The answer refuses the first requested permission and grants the second; coarse location
        // is also granted on the shadow so the screen's check agrees, and one row is listed.
        grant(ACCESS_COARSE_LOCATION);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_device)).getAdapter().getCount());
    }

    @Test
    public void aScreenWhoseWriteFindsNoBoxOpensTheBluetoothScreen() {
        // The box Wi-Fi screen with no box connected: sending a network's name fails.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // One scanned network gives the Wi-Fi list exactly one row.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2412)));
        grant(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, BLUETOOTH);
        MainActivity_WifiList screen = Robolectric.buildActivity(MainActivity_WifiList.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView networks = screen.findViewById(R.id.list_device);
        click(networks.getAdapter().getView(0, null, networks).findViewById(R.id.btn_connect));
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        // The password dialog's field is found by searching its decor view.
        editText(password.getWindow().getDecorView()).setText("secret");
        click(password.getButton(DialogInterface.BUTTON_POSITIVE));

        // With no box chosen in this test, sending the network's name fails and opens the
        // Bluetooth screen, which then lists the base class's box.
        MainActivity_BluetoothFastBle_S3 bluetooth = next(screen, MainActivity_BluetoothFastBle_S3.class);
        shadowOf(getMainLooper()).idle();
        assertEquals("S3 AEC\nAA:BB:CC:DD:EE:01",
                ((TextView) row(bluetooth, 0).findViewById(R.id.name_s3_hybrid)).getText().toString());
    }

    /** Opens the screen and refuses the permission it asks for, which must be of this request. */
    private static MainActivity_BluetoothFastBle_S3 refuse(int requestCode) {
        // Only location is granted before this, so the first request is for location.
        MainActivity_BluetoothFastBle_S3 screen = Robolectric.buildActivity(MainActivity_BluetoothFastBle_S3.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        // One denial answers the request, so the screen sees its permission refused.
        screen.onRequestPermissionsResult(requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        return screen;
    }
}
