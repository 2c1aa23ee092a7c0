/*
 * Tests the floating remote button on the main menu. A tap hides the button and opens the remote
 * dialog, and a key leaves that dialog open. button_more swaps the remote dialog for the number
 * pad. A touch outside the pad closes it and shows the button again.
 */
package com.pridatia.psiremoteaec;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RemoteTest extends JobCase {

    // The keys themselves send nothing: the first commit's key table (DialogReMoteMenu and
    // DialogReMoteMenuNumber, writeBlutooh) is empty, so a key only leaves its dialog open.
    @Test
    public void theFloatingButtonOpensTheRemoteMoreOpensTheNumberPadATouchOutsideCloses() {
        // menu() gives a menu with the box connected.
        MenuS3AECMenuMain menu = menu();
        View button = menu.findViewById(R.id.floatingAction);
        assertEquals(View.VISIBLE, button.getVisibility());

        click(button);
        assertEquals(View.GONE, button.getVisibility());
        Dialog remote = ShadowDialog.getLatestDialog();
        assertTrue(remote.isShowing());
        assertNotNull(remote.findViewById(R.id.resolution_icon_));
        click(remote.findViewById(R.id.button_1));
        assertTrue(remote.isShowing());

        click(remote.findViewById(R.id.button_more));
        // button_more closes the remote dialog before the pad is shown, so the most recent dialog
        // is the pad.
        assertFalse(remote.isShowing());
        Dialog pad = ShadowDialog.getLatestDialog();
        assertTrue(pad.isShowing());
        assertNotNull(pad.findViewById(R.id.button_powwer));
        click(pad.findViewById(R.id.button_powwer));
        assertTrue(pad.isShowing());

        long now = SystemClock.uptimeMillis();
        // A touch-down at (-20, -20) lies outside the pad's window, and the pad then closes.
        pad.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -20, -20, 0));
        // The button shows again after the pad closes, so the test polls for it before checking
        // that the pad is gone.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertFalse(pad.isShowing());
    }
}
