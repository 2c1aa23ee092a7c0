package com.pridatia.psiremoteaec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    /** The view of the dialog shown last. */
    protected static <T extends View> T inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }
}
