/*
 * Sign-in screen that handles both sign-in and sign-up with the same email and password fields.
 * SignIn and SignUp both run the empty-field check first. If it passes, each hands its Firebase
 * auth task to OturumAc with a flag saying whether the account is new. OturumAc waits for the task
 * and shows the failure message on error. On success it writes the starting Users record for a new
 * account, then replaces this screen with MainActivity.
 */
package com.torvenix.frminer.Session;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.torvenix.frminer.MainActivity;
import com.torvenix.frminer.R;

import java.util.HashMap;

public class Session_Login extends AppCompatActivity {
    private FirebaseAuth mAuth;
    FirebaseDatabase database;
    EditText EmailText, PasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Firebase is initialized here, before the auth and database instances are fetched from
        // it.
        FirebaseApp.initializeApp(getApplicationContext());
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        EmailText = findViewById(R.id.loginEmail);
        PasswordText = findViewById(R.id.loginPassword);
    }

    /**
     * The View argument is never read, so the tests call this with null.
     */
    public void SignIn(View view) {
        if (AlanlarDolu()) {
            // The flag false tells OturumAc to write no Users record, so an existing account keeps
            // its balance.
            OturumAc(mAuth.signInWithEmailAndPassword(EmailText.getText().toString(), PasswordText.getText().toString()), false);
        }
    }

    public void SignUp(View view) {
        if (AlanlarDolu()) {
            OturumAc(mAuth.createUserWithEmailAndPassword(EmailText.getText().toString(), PasswordText.getText().toString()), true);
        }
    }

    //giriş başarılıysa ana sayfayı açıyor; yeni hesapta Users/<uid> kaydını diğer ekranların okuduğu gibi yazıyor.
    private void OturumAc(Task<AuthResult> auth, boolean newUser) {
        // Registering with this activity ties the listener to it; Play services removes an
        // activity-scoped listener when the activity stops.
        auth.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    // A failed task ends here, so no record is written and the screen stays open
                    // for another try.
                    Toast.makeText(Session_Login.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newUser) {
                    // Whole seconds since the epoch, kept as a string; for example, 12345678 ms
                    // gives "12345".
                    String now = "" + System.currentTimeMillis() / 1000L;
                    HashMap<String, Object> userMap = new HashMap<>();
                    // Every field is stored as a string, and other screens and the tests parse
                    // these strings back into numbers.
                    userMap.put("credit", "0");
                    userMap.put("type", "0");
                    userMap.put("last_dig", now);
                    userMap.put("lastRequest", "");
                    userMap.put("regDate", now);
                    // The record is keyed by the uid of the user the auth task returned, under
                    // Users/<uid>.
                    database.getReference().child("Users").child(task.getResult().getUser().getUid()).setValue(userMap);
                }
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // Finishing removes the login screen, so Back from the main screen does not return
                // to it.
                finish();
            }
        });
    }

    /**
     * A field that holds only spaces counts as filled, because the text is not trimmed before the
     * isEmpty check.
     */
    private boolean AlanlarDolu() {
        if (EmailText.getText().toString().isEmpty() || PasswordText.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_email_and_password), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
