/*
 * Tests that MainActivity shows a dialog the user cannot cancel when either automatic time or
 * automatic time zone is off. It checks both cases, dismissing each dialog by hand, and then
 * checks that no further dialog appears once both settings are back on.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TimeCheckTest extends AppTest {
    @Test
    public void automaticTimeOrTimeZoneOffShowsADialogThatCannotBeDismissed() {
        newUser();
        // Each pair is an automatic-time and automatic-time-zone setting with exactly one switched
        // off.
        int[][] offs = {{0, 1}, {1, 0}};
        for (int[] off : offs) {
            setAutomaticTime(off[0], off[1]);
            open(MainActivity.class);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.dismiss();
        }
        setAutomaticTime(1, 1);
        open(MainActivity.class);
        // Only the two dialogs from the off cases exist, so the last opening showed none.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
