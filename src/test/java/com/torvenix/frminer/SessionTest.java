/*
 * Tests the login screen against the in-memory auth stub. Signing up writes a Users record with
 * zero credit and type, an empty lastRequest and timestamps of about now, and then opens
 * MainActivity. Signing in again with the same details also opens MainActivity. An empty field or
 * a wrong password signs nobody in and keeps the screen open.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.torvenix.frminer.Session.Session_Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SessionTest extends AppTest {
    @Test
    public void signUpWritesUserRecordAndSignInOpensMainScreen() {
        Session_Login signUp = session("new@example.com", "secret1", true);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) get("Users/" + uid);
        long now = System.currentTimeMillis() / 1000L;
        assertEquals("0", user.get("credit"));
        assertEquals("0", user.get("type"));
        assertEquals("", user.get("lastRequest"));
        // Both timestamps are in seconds and must be under a minute old.
        assertTrue(now - Long.parseLong((String) user.get("last_dig")) < 60);
        assertTrue(now - Long.parseLong((String) user.get("regDate")) < 60);
        assertEquals(MainActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        assertTrue(signUp.isFinishing());

        // The same credentials on a fresh login screen follow the sign-in path, which writes no
        // new record.
        Session_Login signIn = session("new@example.com", "secret1", false);
        assertEquals(MainActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }

    @Test
    public void emptyFieldOrWrongPasswordSignsNobodyIn() {
        // The empty password is caught before any auth call, so there is no current user.
        Session_Login empty = session("miner@example.com", "", true);
        assertEquals("Enter your email and password", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextStarted(empty));

        // Creates the account first, so the next attempt fails on the password rather than on a
        // missing user.
        nextStarted(session("miner@example.com", "secret1", true));
        Session_Login wrong = session("miner@example.com", "secret2", false);
        // This toast text is the stub's message for a wrong password.
        assertEquals("The password is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(wrong));
        assertFalse(wrong.isFinishing());
    }
}
