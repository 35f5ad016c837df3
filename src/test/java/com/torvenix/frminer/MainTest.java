/*
 * Tests what MainActivity shows depending on the age of last_dig. Within the hour, the balance,
 * the animation and a counter of mined coin appear. Once the hour is up, the collect button and
 * the package's earning appear instead.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

public class MainTest extends AppTest {
    @Test
    public void showsBalanceAndRunningCounterWithinTheHour() {
        newUser("credit", "12.5");
        MainActivity main = open(MainActivity.class);
        assertEquals("Balance: 12.5 coin", text(main, R.id.CreditText));
        assertEquals(View.VISIBLE, main.findViewById(R.id.GifView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.KazancTopla).getVisibility());
        // Advancing the looper clock two seconds lets the running counter update at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(main, R.id.KazanilanText).startsWith("Mined coin: 0.00"));
    }

    @Test
    public void hourOldDigShowsCollectButtonWithTheTypesEarning() {
        // The dig is exactly 3600 seconds old, and at that age the collect button already shows;
        // with type 2 the test expects an earning of 2.0.
        newUser("type", "2", "last_dig", "" + (System.currentTimeMillis() / 1000L - 3600));
        MainActivity main = open(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.KazancTopla).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.GifView).getVisibility());
        assertEquals("Mined coin: 2.0", text(main, R.id.KazanilanText));
    }
}
