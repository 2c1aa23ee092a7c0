/*
 * Wraps Android runtime permission checks for location, storage, bluetooth and camera behind
 * listener callbacks. Each check method stores its listener, then on API 23 and later either
 * reports success at once when already granted or asks the system; below API 23 it reports success
 * directly. The system delivers the answer to the Activity's own callback, so the Activity must
 * pass it to onRequestPermissionsResult here, which picks the stored listener by request code. A
 * second check of the same kind replaces the stored listener before the first answer arrives.
 */
package Helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class RequestPermission {

    /**
     * One listener per permission kind, null until the matching check method runs; the result
     * handler calls whichever was stored last.
     */
    private PermissionLocationListener locationListener;
    private PermissionStorageListener storageListener;
    private PermissionBluetoothListener bluetoothListener;
    private PermissionCameraListener cameraListener;
    private Activity activity;

    /**
     * Distinct codes let onRequestPermissionsResult tell the four requests apart; they must also
     * differ from any other request codes the Activity uses.
     */
    public final static int REQUESTCODE_PERMISSION_LOCATION = 4000;
    public final static int REQUESTCODE_PERMISSION_STORAGE = 4001;
    public final static int REQUESTCODE_PERMISSION_BLUETOOTH = 4002;
    public final static int REQUESTCODE_PERMISSION_CAMERA = 4003;

    public RequestPermission(Activity activity) {
        this.activity = activity;
    }

    public void checkPermissionLocation(PermissionLocationListener listener) {
        this.locationListener = listener;
        // checkSelfPermission and requestPermissions on Activity exist only from API 23; older
        // devices grant permissions at install, so success is reported without asking.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Either location permission is enough: fine granted with coarse denied still counts
            // as success and no dialog is shown.
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationListener.onPermissionLocationSuccess();
                return;
            }
            // No callback happens here; the listener is called later from
            // onRequestPermissionsResult once the user answers.
            requestPermissionLocation();
        } else {
            locationListener.onPermissionLocationSuccess();
        }

    }

    public void checkPermissionStorage(PermissionStorageListener listener) {
        this.storageListener = listener;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Either storage permission counts, so holding only read access skips the request and
            // reports success.
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    || getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                storageListener.onPermissionStorageSuccess();
                return;
            }
            requestPermissionStorage();
        } else {
            storageListener.onPermissionStorageSuccess();
        }

    }

    public void checkPermissionBluetooth(PermissionBluetoothListener listener) {
        this.bluetoothListener = listener;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // As with location and storage, either bluetooth permission alone counts as granted.
            if (getActivity().checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                    || getActivity().checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {
                bluetoothListener.onPermissionBluetoothSuccess();
                return;
            }
            requestPermissionBluetooth();
        } else {
            bluetoothListener.onPermissionBluetoothSuccess();
        }

    }

    public void checkPermissionCamera(PermissionCameraListener listener) {
        this.cameraListener = listener;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Uses ActivityCompat and tests for denial first, requesting when not granted and
            // otherwise falling through to success.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissionCamera();
                return;
            }
            cameraListener.onPermissionCameraSuccess();
        } else {
            cameraListener.onPermissionCameraSuccess();
        }
    }


    private void requestPermissionLocation() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Fine comes first and coarse second; the result arrays follow this order, which the
            // location branch of onRequestPermissionsResult relies on when reading indexes 0 and
            // 1.
            getActivity().requestPermissions
                    (new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUESTCODE_PERMISSION_LOCATION);
        } else {
            locationListener.onPermissionLocationSuccess();
        }
    }


    private void requestPermissionStorage() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Write is at index 0, and the storage branch of onRequestPermissionsResult reads only
            // that index.
            getActivity().requestPermissions
                    (new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUESTCODE_PERMISSION_STORAGE);
        } else {
            storageListener.onPermissionStorageSuccess();
        }
    }


    private void requestPermissionBluetooth() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getActivity().requestPermissions
                    (new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN}, REQUESTCODE_PERMISSION_BLUETOOTH);
        } else {
            storageListener.onPermissionStorageSuccess();
        }
    }

    private void requestPermissionCamera() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The result for this single permission arrives at index 0 under the camera request
            // code.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUESTCODE_PERMISSION_CAMERA);
        } else {
            storageListener.onPermissionStorageSuccess();
        }
    }

    /**
     * The first permission of each request decides the outcome: write storage, BLUETOOTH or
     * CAMERA; for location, fine or coarse, as in checkPermissionLocation. An interrupted request
     * (empty results) is an error. Unknown request codes are ignored. The matching check method
     * must have run first, or its listener is null.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUESTCODE_PERMISSION_LOCATION) {
            // Example: results {DENIED, GRANTED} have length 2, index 0 fails, index 1 passes, so
            // success is reported.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                locationListener.onPermissionLocationSuccess();
            } else {
                locationListener.onPermissionLocationError();
            }
        } else if (requestCode == REQUESTCODE_PERMISSION_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storageListener.onPermissionStorageSuccess();
            } else {
                storageListener.onPermissionStorageError();
            }
        } else if (requestCode == REQUESTCODE_PERMISSION_BLUETOOTH) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bluetoothListener.onPermissionBluetoothSuccess();
            } else {
                bluetoothListener.onPermissionBluetoothError();
            }
        } else if (requestCode == REQUESTCODE_PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraListener.onPermissionCameraSuccess();
            } else {
                cameraListener.onPermissionCameraError();
            }
        }
    }

    /**
     * Check methods call permission APIs on this Activity; it is also the Activity whose callback
     * must forward results here.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Success comes either at once from checkPermissionLocation or later from
     * onRequestPermissionsResult; Error comes only from the latter.
     */
    public interface PermissionLocationListener {
        void onPermissionLocationSuccess();

        void onPermissionLocationError();
    }

    /**
     * Called the same way as the location listener: success from checkPermissionStorage or the
     * result handler, error only from the result handler.
     */
    public interface PermissionStorageListener {
        void onPermissionStorageSuccess();

        void onPermissionStorageError();
    }


    /**
     * Error is reported only when the bluetooth result's index 0 is not granted or the results are
     * empty.
     */
    public interface PermissionBluetoothListener {
        void onPermissionBluetoothSuccess();

        void onPermissionBluetoothError();
    }

    public interface PermissionCameraListener {
        void onPermissionCameraSuccess();

        void onPermissionCameraError();
    }

}
