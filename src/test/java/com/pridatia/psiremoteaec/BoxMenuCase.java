package com.pridatia.psiremoteaec;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.pridatia.database.DatabaseProfileUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The channel jobs start at the main menu with the box connected, reached as a new user does. */
public abstract class BoxMenuCase extends JobCase {

    /** Guest login, terms, the Bluetooth screen's first box: the menu, once the box told its country. */
    protected MenuS3AECMenuMain menu() {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        click(login.findViewById(R.id.cambodia_bg));
        click(login.findViewById(R.id.btRegisterGuest));
        click(inDialog(R.id.ok_btn));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Termandconnition_Accept terms = next(login, Termandconnition_Accept.class);
        click(terms.findViewById(R.id.ok_btn));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        Setting_Bluetooth bluetooth = next(terms, Setting_Bluetooth.class);
        ListView list = bluetooth.findViewById(R.id.list_device);
        waitFor(() -> list.getAdapter() != null);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_bluetooth));
        waitFor(() -> shadowOf(bluetooth).peekNextStartedActivity() != null);
        MenuS3AECMenuMain menu = next(bluetooth, MenuS3AECMenuMain.class);
        DatabaseProfileUser profile = new DatabaseProfileUser(menu);
        waitFor(() -> !profile.SelectAllData().get(0).get("col10").isEmpty());
        return menu;
    }

    /** Taps a tile of the menu's grid. */
    protected static void tile(MenuS3AECMenuMain menu, int position) {
        GridView grid = menu.findViewById(R.id.gridView1);
        grid.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    /** Row i of a grid or list's adapter, built as the screen builds it. */
    protected static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }
}
