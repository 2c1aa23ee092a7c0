// The hosts around the app, for the start run and the tests: the server stand-in up, a set-top
// box stand-in in range, and what a phone gives every installed app (a signed package).
package standin;

import android.app.Application;
import android.content.pm.Signature;

import com.clj.fastble.BleManager;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import standin.box.SetTopBox;
import standin.server.StandinServer;

public class Host {

    public static final String BOX_NAME = "S3 AEC";
    public static final String BOX_MAC = "AA:BB:CC:DD:EE:01";

    private static SetTopBox box;

    /** Brings the hosts up and returns the box now in range. */
    public static SetTopBox up() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00")};
        StandinServer.start();
        box = new SetTopBox(BOX_NAME, BOX_MAC);
        BleManager.putInRange(box);
        return box;
    }

    public static void down() {
        if (box != null) {
            BleManager.takeOutOfRange(box);
            box = null;
        }
        StandinServer.stop();
    }
}
