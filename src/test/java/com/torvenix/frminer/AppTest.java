/*
 * Base class for the Robolectric tests. It drives the real screens and keeps the signed-up user's
 * uid for the subclasses. Its helpers sign up through the login screen, write and read database
 * paths and open screens. After each step that posts work to the main looper, they drain the
 * looper so that auth listeners, database callbacks and ad callbacks have run before anything is
 * asserted. Automatic time and time zone are switched on before each test, because MainActivity
 * reacts when either is off.
 */
package com.torvenix.frminer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torvenix.frminer.Session.Session_Login;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test runs in a new application, so with a new, empty Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Filled in only by newUser, so it is null in tests that never call it.
     */
    String uid;

    @Before
    public void automaticTime() {
        // Turns on both automatic time and automatic time zone; TimeCheckTest shows that turning
        // either off makes MainActivity show a dialog.
        setAutomaticTime(1, 1);
    }

    static void setAutomaticTime(int time, int timeZone) {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, time);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, timeZone);
    }

    static void idle() {
        // Runs every task already posted to the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the sign-in screen and presses Sign in or Sign up; returns the screen. */
    static Session_Login session(String email, String password, boolean signUp) {
        // setup() drives the activity through create, start and resume, so the text fields exist
        // when the text is typed in.
        Session_Login login = Robolectric.buildActivity(Session_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        if (signUp) {
            login.SignUp(null);
        } else {
            login.SignIn(null);
        }
        // Draining the looper lets the completion listener in OturumAc run before the screen is
        // returned.
        idle();
        return login;
    }

    /** Signs a new user up through the sign-in screen and sets fields of its Users record. */
    void newUser(String... fields) {
        // The intent for MainActivity is taken off the queue here, so a test's later nextStarted
        // calls see only the screens it opens itself.
        nextStarted(session("miner@example.com", "secret1", true));
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Fields come in name and value pairs; for example, ("credit", "3", "type", "1") writes
        // two values. An odd count fails on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            set("Users/" + uid + "/" + fields[i], fields[i + 1]);
        }
    }

    static void set(String path, String value) {
        // A path with slashes, such as "Users/x/credit", is split into child segments by the
        // database reference.
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    }

    static Object get(String path) {
        // A one-element array lets the anonymous listener hand its value back to this method.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The value is read only after the looper has drained, so a delivery posted to the looper
        // has arrived by then.
        idle();
        return value[0];
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Drains the looper after setup so that database reads started in onCreate have landed
        // before the test looks at the screen.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Activity activity) {
        // Takes the next started intent off the queue and gives null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
