/*
 * Tests the collect button on MainActivity when the last dig is two hours old. Declining the
 * rewarded-ad offer adds the plain earning, resets last_dig to about now, and restarts
 * MainActivity. Accepting the offer adds 15 percent on top of the earning.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CollectTest extends AppTest {
    MainActivity tapCollect(String credit) {
        // 7200 seconds is two hours, past the one-hour mark, so the collect button is visible.
        newUser("credit", credit, "last_dig", "" + (System.currentTimeMillis() / 1000L - 7200));
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.KazancTopla).performClick();
        return main;
    }

    @Test
    public void noAddsEarningAndReopensMainScreenAfterTheInterstitial() {
        MainActivity main = tapCollect("3");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The stored credit goes from 3 to 4.0.
        assertEquals(4.0, Double.parseDouble((String) get("Users/" + uid + "/credit")), 1e-9);
        long lastDig = Long.parseLong((String) get("Users/" + uid + "/last_dig"));
        assertTrue(System.currentTimeMillis() / 1000L - lastDig < 60);
        // MainActivity finishes and starts a fresh copy of itself once the interstitial closes.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void watchingTheRewardedAdAddsFifteenPercent() {
        tapCollect("0");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The earning of 1 plus 15 percent gives 1.15.
        assertEquals(1.15, Double.parseDouble((String) get("Users/" + uid + "/credit")), 1e-9);
    }
}
