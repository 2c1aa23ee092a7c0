package com.pridatia.psiremoteaec;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.pridatia.database.DatabaseProfileUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Host;
import standin.box.SetTopBox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A job run from its screen, with the server stand-in up and a box in range. Confix is the app's
 * static state, which outlives a test in Robolectric's sandbox: each test starts from its first
 * values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobCase {

    private static final Map<Field, Object> CONFIX = new LinkedHashMap<>();

    static {
        for (Field field : Confix.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    CONFIX.put(field, copy(field.get(null)));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    protected SetTopBox box;

    @Before
    public void hostsUp() throws Exception {
        for (Map.Entry<Field, Object> entry : CONFIX.entrySet()) {
            entry.getKey().set(null, copy(entry.getValue()));
        }
        box = Host.up();
    }

    @After
    public void hostsDown() {
        Host.down();
    }

    private static Object copy(Object value) {
        if (value instanceof ArrayList) {
            return new ArrayList<>((ArrayList<?>) value);
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /** Runs the main looper until the condition holds: the servers answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks a view and lets the main looper run. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The screen that the given one started, checked for its class and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A new guest in Cambodia, the terms accepted, the first box connected: the main menu, once
     * the box told its country. */
    protected MenuS3AECMenuMain menu() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        click(login.findViewById(R.id.cambodia_bg));
        click(login.findViewById(R.id.btRegisterGuest));
        click(inDialog(R.id.ok_btn));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Termandconnition_Accept terms = next(login, Termandconnition_Accept.class);
        click(terms.findViewById(R.id.ok_btn));
        Setting_Bluetooth bluetooth = next(terms, Setting_Bluetooth.class);
        ListView list = bluetooth.findViewById(R.id.list_device);
        waitFor(() -> list.getAdapter() != null);
        click(row(list, 0).findViewById(R.id.btn_bluetooth));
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

    /** A sync screen's send, confirmed with no row chosen: the spinner closes and no frame is sent. */
    protected void sendsNothingChosen(Activity sync) {
        int frames = box.getFrames().size();
        click(sync.findViewById(R.id.delte_link));
        click(inDialog(R.id.ok_btn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(frames, box.getFrames().size());
    }

    /** The view of the dialog shown last. */
    protected static <T extends View> T inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    /** A sync screen's send, confirmed with the box gone: no completion dialog, a toast asks to wait. */
    protected void sendFindsNoBox(Activity sync) {
        com.clj.fastble.BleManager.takeOutOfRange(box);
        click(sync.findViewById(R.id.delte_link));
        click(inDialog(R.id.ok_btn));
        waitFor(() -> "Please wait for the Bluetooth signal.".equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** The controller that built a screen, to take it where the system takes it (left, come back
     * to, destroyed). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> org.robolectric.android.controller.ActivityController<T> system(T screen)
            throws ReflectiveOperationException {
        Field controller = org.robolectric.shadows.ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        return (org.robolectric.android.controller.ActivityController<T>) controller.get(shadowOf(screen));
    }

    /** The phone's own id, which a phone has and Robolectric leaves unset. */
    @Before
    public void androidId() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }
}
