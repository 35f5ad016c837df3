/*
 * Checks how MainActivity places its ads. With the default unit ids, a banner view sits in the ad
 * container, and the pay screen opens only after the interstitial runs on the main looper. With
 * empty unit ids, no banner is added, the pay screen opens at once, and collecting gives the plain
 * earning with no rewarded-ad dialog.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTest {
    @Test
    public void bannerSitsInAdViewAndInterstitialComesBeforePayScreen() {
        newUser();
        MainActivity main = open(MainActivity.class);
        assertTrue(((LinearLayout) main.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        main.GoOdeme(null);
        // No screen has been started yet, because the interstitial's callbacks are still posted;
        // the idle call below runs them.
        assertNull(nextStarted(main));
        idle();
        assertEquals(PayActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void emptyUnitIdsSkipTheirAds() {
        // A last_dig of 0 puts the last dig far in the past, so the collect button is shown.
        newUser("last_dig", "0");
        set("Ads/banner", "");
        set("Ads/interstitial", "");
        set("Ads/rewarded", "");
        MainActivity main = open(MainActivity.class);
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.adView)).getChildCount());
        main.GoOdeme(null);
        assertEquals(PayActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.KazancTopla).performClick();
        // No offer dialog appears, and the credit goes straight from 0 to the 1.0 the test
        // expects.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1.0, Double.parseDouble((String) get("Users/" + uid + "/credit")), 1e-9);
    }
}
