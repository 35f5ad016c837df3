/*
 * Tests ShopActivity, reached through MainActivity's shop button. The shop lists each package's
 * hourly earning and the user's current package. Only a purchase callback whose order id starts
 * with GPA raises the stored type, and the shop's info and back buttons work. Purchases are built
 * by hand from a purchase JSON string, since no billing service runs here.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShopTest extends AppTest {
    static TransactionDetails purchase(String orderId, String productId) {
        // Wraps a minimal purchase JSON string, with a fixed token and signature, so only the
        // order and product ids vary.
        return new TransactionDetails(new PurchaseInfo("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":0,\"purchaseState\":0,\"purchaseToken\":\"token\"}", "signature"));
    }

    @Test
    public void shopShowsPackagesAndAGooglePlayOrderUpgradesTheType() {
        newUser("type", "1");
        MainActivity main = open(MainActivity.class);
        main.GoMarket(null);
        Intent intent = nextStarted(main);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        idle();
        assertEquals("Hourly earning: 1", text(shop, R.id.paket1));
        assertEquals("Hourly earning: 3", text(shop, R.id.paket4));
        assertEquals("Current package: Rookie Account", text(shop, R.id.mevcutText));

        shop.findViewById(R.id.paketbuton3).performClick();
        // Clicking the buy button alone leaves the type at 1, because no purchase callback has
        // arrived.
        idle();
        assertEquals("1", get("Users/" + uid + "/type"));
        // Simulates the billing library reporting a completed paket3 order whose id starts with
        // GPA.
        shop.onProductPurchased("paket3", purchase("GPA.3312-5513-0076-94721", "paket3"));
        idle();
        // The type becomes 2, which the shop shows as the Master Account package.
        assertEquals("2", get("Users/" + uid + "/type"));
        assertEquals("Current package: Master Account", text(shop, R.id.mevcutText));

        shop.BilgiPenceresi(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shop.BackPage(null);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void orderIdWithoutGpaLeavesTheType() {
        newUser();
        ShopActivity shop = open(ShopActivity.class);
        // An order id without the GPA prefix is ignored, so the type stays at its starting 0.
        shop.onProductPurchased("paket4", purchase("12999763169054705758.1371079406387615", "paket4"));
        idle();
        assertEquals("0", get("Users/" + uid + "/type"));
    }
}
