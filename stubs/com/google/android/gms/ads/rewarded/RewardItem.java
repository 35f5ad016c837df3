// Stand-in for Google Mobile Ads, which is not served here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
