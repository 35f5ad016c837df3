/*
 * Tests the payment requests on PayActivity. A successful request stores a Payments/<uid> record
 * with the game id, username, email and package. It also deducts the package's cost from the
 * credit and stores the current month in lastRequest. A second request in the same month, too
 * small a balance, or a tap made before the balance has loaded each leave the database unchanged
 * and show no dialog.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PayTest extends AppTest {
    /**
     * The month is formatted with the US locale, as in the value the test expects in lastRequest.
     */
    static final String MONTH = new SimpleDateFormat("MMMM yyyy", Locale.US).format(new Date());

    @Test
    public void requestWritesPaymentTakesCoinsAndRecordsTheMonth() {
        newUser("credit", "12");
        PayActivity pay = open(PayActivity.class);
        assertEquals("12.0 coin", text(pay, R.id.payCredit));
        pay.UC42(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.ucdialog_id)).setText("5123456");
        ((EditText) dialog.findViewById(R.id.uc_username)).setText("Player");
        dialog.findViewById(R.id.ucdialog_positive).performClick();
        idle();
        Map<?, ?> payment = (Map<?, ?>) get("Payments/" + uid);
        assertEquals("5123456", payment.get("id"));
        assertEquals("Player", payment.get("username"));
        assertEquals("miner@example.com", payment.get("email"));
        assertEquals("42UC", payment.get("request"));
        // The credit of 12 minus 5 for the 42UC package leaves "7.0".
        assertEquals("7.0", get("Users/" + uid + "/credit"));
        assertEquals(MONTH, get("Users/" + uid + "/lastRequest"));
        assertTrue(pay.isFinishing());

        // Switching the default locale to German checks that the month still matches the
        // US-formatted value stored above.
        Locale.setDefault(Locale.GERMANY);
        open(PayActivity.class).UC60(null);
        assertEquals("You can create 1 request each month", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the first one, so no second request dialog opened.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tapsBeforeTheBalanceLoadsTooFewCoinsOrASecondRequestThisMonthChangeNothing() {
        newUser("credit", "4");
        // create() without resume or idle taps before the balance loads; the test expects no
        // effect.
        Robolectric.buildActivity(PayActivity.class).create().get().UC84(null);
        idle();
        open(PayActivity.class).UC42(null);
        // A credit of 4 is too little for the 42UC package.
        assertEquals("Insufficient coin", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        set("Users/" + uid + "/credit", "20");
        set("Users/" + uid + "/lastRequest", MONTH);
        open(PayActivity.class).UC60(null);
        assertEquals("You can create 1 request each month", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The credit of 20 is untouched, and the check below shows that no Payments node was ever
        // written.
        assertEquals("20", get("Users/" + uid + "/credit"));
        assertNull(get("Payments"));
    }
}
