/*
 * Creates a banner ad view sized as a standard banner for the given unit id, attaches it to the
 * caller's layout and only then starts loading it.
 */
package com.torvenix.frminer;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Admob {

    //banner reklamı verilen alana yerleştirip yüklüyor.
    public void admobBannerCall(Activity activity, LinearLayout layout, String unitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
