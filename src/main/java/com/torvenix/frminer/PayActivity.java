/*
 * Lets a signed-in user trade stored coin credit for one of four fixed request packages, at most
 * once per calendar month. onCreate formats the current month, then a realtime listener on the
 * user's Users record keeps myCredit, requestMonth, regDate and requestBoolean up to date and
 * shows the credit. Each package handler reads that shared state, checks the price and the monthly
 * flag, and opens a dialog. The dialog's confirm button writes a Payments entry, lowers the credit
 * and stamps lastRequest before closing the activity. The listener must deliver at least once
 * before any handler can pass its checks, and onDestroy detaches it.
 */
package com.torvenix.frminer;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torvenix.frminer.Session.Session_Login;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class PayActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;
    FirebaseDatabase database;
    FirebaseUser user;
    /**
     * Parsed credit from the last snapshot; it stays 0.0 until the first one arrives, so every
     * price check fails before then.
     */
    Double myCredit;
    /**
     * True once the stored lastRequest differs from currentMonth; it starts false and the listener
     * only ever sets it to true, so after one true reading it stays true for this activity's
     * lifetime.
     */
    Boolean requestBoolean;
    int current;
    /**
     * Read inside the handlers only after requestBoolean is true, and the listener sets that flag
     * only after assigning this field, so it is never unboxed while still null.
     */
    Long regDate;

    String myUsername;

    /**
     * Month label in the same "MMMM yyyy" US-English form that is written to lastRequest, so plain
     * string equality tells whether a request was already made this month.
     */
    String currentMonth;
    String requestMonth;
    /**
     * Kept so onDestroy can detach the exact listener registered here.
     */
    ValueEventListener userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // Firebase is initialised before the auth and database singletons are requested below.
        FirebaseApp.initializeApp(getApplicationContext());
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        user = mAuth.getCurrentUser();
        TextView CreditText = findViewById(R.id.payCredit);

        Calendar c = Calendar.getInstance();
        // Locale.US fixes the month names, so the stored label compares equal whatever the device
        // language is.
        SimpleDateFormat MonthFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
        currentMonth = MonthFormat.format(c.getTime());
        requestBoolean = false;
        myCredit = 0.0;




        // Without a signed-in user there is no uid to read, so the login screen is opened and no
        // listener is registered, leaving userListener null.
        if (user == null) {
            startActivity(new Intent(getApplicationContext(), Session_Login.class));
            finish();
        } else {
            // Fires once with the current record and again on every change, refreshing the shared
            // fields and the credit label each time.
            userListener = database.getReference().child("Users").child(user.getUid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                  // credit is stored as a string; if the credit, lastRequest or regDate child is
                  // missing, getValue() returns null and toString() throws.
                  String myCreditString = snapshot.child("credit").getValue().toString();
                    requestMonth = snapshot.child("lastRequest").getValue().toString();
                    String regDateString = snapshot.child("regDate").getValue().toString();
                    // Long.valueOf throws NumberFormatException if regDate is not a whole number.
                    regDate=Long.valueOf(regDateString);

                    // One request is allowed per month
                    if (!(currentMonth.equals(requestMonth))) {
                        // Example: a lastRequest equal to currentMonth leaves the flag false,
                        // while a label from an earlier month sets it true.
                        requestBoolean = true;
                    }
                    // Keep at most 8 characters of the stored credit, unless in exponent form
                    String trimmedCredit = myCreditString;
                    // Example: "12.3456789" has 10 characters and no E, so it is cut to "12.34567"
                    // and parses to 12.34567; "1.5E-4" keeps its full text, since cutting could
                    // drop the exponent.
                    if (myCreditString.length() > 8 && !myCreditString.contains("E")) {
                        trimmedCredit = trimmedCredit.substring(0, 8);
                    }
                    myCredit = Double.valueOf(trimmedCredit);
                    // The label uses the Double's own string form, so a credit of 3 appears as
                    // "3.0" followed by the coin string.
                    CreditText.setText(myCredit + " " + getString(R.string.coin));


                }

                // A cancelled read leaves the fields at their last values, and the handlers keep
                // using them.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }


        current = 1;
    }


    /**
     * Handles the 42UC package at a price of 5. When the month's request is used it shows only the
     * monthly-limit toast. Otherwise it checks the credit and regDate before opening the
     * confirmation dialog.
     */
    public void UC42(View view) {
        if (!requestBoolean) {
            Toast.makeText(this, getString(R.string.you_can_create_1_request_each_month), Toast.LENGTH_SHORT).show();
        }
        // Example: with myCredit 4.9 this fails and, if the month is still open, only the
        // insufficient-coin toast appears; with 5.0 it passes.
        if (myCredit >= 5 && requestBoolean) {
            // Seconds since the epoch, so regDate is compared as seconds; the dialog opens only
            // when regDate is not later than now.
            Long timeNow = System.currentTimeMillis() / 1000;

            if (timeNow - regDate >= 0) {


                ViewGroup viewGroup = findViewById(android.R.id.content);
                // The content root is passed only for layout parameters; attachToRoot false leaves
                // attaching the view to the dialog's setView.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.ucdialog, viewGroup, false);
                TextView allow = dialogView.findViewById(R.id.ucdialog_positive);
                TextView close = dialogView.findViewById(R.id.ucdialog_negative);
                EditText pubgid = dialogView.findViewById(R.id.ucdialog_id);
                EditText  pubgusername = dialogView.findViewById(R.id.uc_username);

                final AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();

                // The transparent window background lets the inflated layout's own background show
                // instead of the default dialog frame.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                allow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The fields are read at confirm time, so whatever is typed then is sent;
                        // empty input is sent as an empty string.
                        String pubgidString = pubgid.getText().toString();
                        String pubgusernames = pubgusername.getText().toString();
                        DatabaseReference paymentReference = database.getReference().child("Payments");
                        HashMap<String, Object> inventoryMap = new HashMap<>();
                        inventoryMap.put("id", pubgidString);
                        inventoryMap.put("username", pubgusernames);
                        inventoryMap.put("email", mAuth.getCurrentUser().getEmail());
                        inventoryMap.put("request", "42UC");
                        // setValue replaces the whole Payments entry under this uid, so each user
                        // has at most one entry and a newer request overwrites the older one.
                        paymentReference.child(mAuth.getCurrentUser().getUid()).setValue(inventoryMap);
                        // Uses the credit cached from the last snapshot; example: 12.5 becomes
                        // 7.5.
                        Double newCredit = myCredit - 5;

                        // Stored back as a string to match how onDataChange reads it; Double's
                        // string form can use exponent notation, which the trimming there leaves
                        // whole.
                        database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("credit").setValue(newCredit + "");
                        // Writing the month makes the listener's next comparison equal, which
                        // closes the monthly window; the three writes are separate calls, not one
                        // update.
                        database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("lastRequest").setValue(currentMonth + "");
                        alertDialog.dismiss();
                        Toast.makeText(PayActivity.this, getString(R.string.your_request_has_ben_created), Toast.LENGTH_LONG).show();
                        // Finishing right away leads onDestroy to detach the user listener.
                        finish();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                    }
                });
                // The dialog is shown only after both buttons have their listeners.
                alertDialog.show();
            } else {
                // Reached when regDate is later than now; it reuses the monthly-limit message.
                Toast.makeText(PayActivity.this, getString(R.string.you_can_create_1_request_each_month), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only warns about coins while the monthly flag is set, so a user already blocked by
            // the month rule sees just the toast from the top of the method.
            if (requestBoolean) {
                Toast.makeText(this, getString(R.string.insufficient_coin), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same flow as UC42, with a price of 7 and the 60UC request label.
     */
    public void UC60(View view) {
        if (!requestBoolean) {
            Toast.makeText(this, getString(R.string.you_can_create_1_request_each_month), Toast.LENGTH_SHORT).show();
        }
        // Example: myCredit 6.99 fails here and 7.0 passes.
        if (myCredit >= 7 && requestBoolean) {
            Long timeNow = System.currentTimeMillis() / 1000;

            if (timeNow - regDate >= 0) {


                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.ucdialog, viewGroup, false);
                TextView allow = dialogView.findViewById(R.id.ucdialog_positive);
                TextView close = dialogView.findViewById(R.id.ucdialog_negative);
                EditText pubgid = dialogView.findViewById(R.id.ucdialog_id);
                EditText  pubgusername = dialogView.findViewById(R.id.uc_username);

                final AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();

                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                allow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        String pubgidString = pubgid.getText().toString();
                        String pubgusernames = pubgusername.getText().toString();
                        DatabaseReference paymentReference = database.getReference().child("Payments");
                        HashMap<String, Object> inventoryMap = new HashMap<>();
                        inventoryMap.put("id", pubgidString);
                        inventoryMap.put("username", pubgusernames);
                        inventoryMap.put("email", mAuth.getCurrentUser().getEmail());
                        inventoryMap.put("request", "60UC");
                        paymentReference.child(mAuth.getCurrentUser().getUid()).setValue(inventoryMap);
                        // 7 is subtracted, so 10.0 becomes 3.0.
                        Double newCredit = myCredit - 7;
                        database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("credit").setValue(newCredit + "");
                        database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("lastRequest").setValue(currentMonth + "");
                        alertDialog.dismiss();
                        Toast.makeText(PayActivity.this, getString(R.string.your_request_has_ben_created), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                    }
                });
                alertDialog.show();
            } else {
                Toast.makeText(PayActivity.this, getString(R.string.you_can_create_1_request_each_month), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (requestBoolean) {
                Toast.makeText(this, getString(R.string.insufficient_coin), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Same flow with a price of 10 and the 84UC label, but without the leading monthly-limit
     * toast, so when the month is already used neither branch shows a message.
     */
    public void UC84(View view) {

        // Example: myCredit 9.5 fails here and 10.0 passes.
        if (myCredit >= 10 && requestBoolean) {
            Long timeNow = System.currentTimeMillis() / 1000;

            if (timeNow - regDate >= 0) {


                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.ucdialog, viewGroup, false);
                TextView allow = dialogView.findViewById(R.id.ucdialog_positive);
                TextView close = dialogView.findViewById(R.id.ucdialog_negative);
                EditText pubgid = dialogView.findViewById(R.id.ucdialog_id);
                EditText  pubgusername = dialogView.findViewById(R.id.uc_username);

                final AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();

                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                allow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        String pubgidString = pubgid.getText().toString();
                        String pubgusernames = pubgusername.getText().toString();
                        DatabaseReference paymentReference = database.getReference().child("Payments");
                        HashMap<String, Object> inventoryMap = new HashMap<>();
                        inventoryMap.put("id", pubgidString);
                        inventoryMap.put("username", pubgusernames);
                        inventoryMap.put("email", mAuth.getCurrentUser().getEmail());
                        inventoryMap.put("request", "84UC");
                        paymentReference.child(mAuth.getCurrentUser().getUid()).setValue(inventoryMap);
                        // 10 is subtracted, so 12.0 becomes 2.0.
                        Double newCredit = myCredit - 10;
                        database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("credit").setValue(newCredit + "");
                        database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("lastRequest").setValue(currentMonth + "");
                        alertDialog.dismiss();
                        Toast.makeText(PayActivity.this, getString(R.string.your_request_has_ben_created), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                    }
                });
                alertDialog.show();
            } else {
                Toast.makeText(PayActivity.this, getString(R.string.you_can_create_1_request_each_month), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (requestBoolean) {
                Toast.makeText(this, getString(R.string.insufficient_coin), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same flow with a price of 15 and the 126UC label; like UC84, it shows no message when the
     * monthly flag is false.
     */
    public void UC126(View view) {

        // Example: myCredit 14.99 fails here and 15.0 passes.
        if (myCredit >= 15 && requestBoolean) {
            Long timeNow = System.currentTimeMillis() / 1000;

            if (timeNow - regDate >= 0) {


                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.ucdialog, viewGroup, false);
                TextView allow = dialogView.findViewById(R.id.ucdialog_positive);
                TextView close = dialogView.findViewById(R.id.ucdialog_negative);
                EditText pubgid = dialogView.findViewById(R.id.ucdialog_id);
                EditText pubgusername = dialogView.findViewById(R.id.uc_username);
                final AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();

                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                allow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        String pubgidString = pubgid.getText().toString();
                        String pubgusernames = pubgusername.getText().toString();
                        DatabaseReference paymentReference = database.getReference().child("Payments");
                        HashMap<String, Object> inventoryMap = new HashMap<>();
                        inventoryMap.put("id", pubgidString);
                        inventoryMap.put("username", pubgusernames);
                        inventoryMap.put("email", mAuth.getCurrentUser().getEmail());
                        inventoryMap.put("request", "126UC");
                        paymentReference.child(mAuth.getCurrentUser().getUid()).setValue(inventoryMap);
                        // 15 is subtracted, so 20.0 becomes 5.0.
                        Double newCredit = myCredit - 15;
                        database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("credit").setValue(newCredit + "");
                        database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("lastRequest").setValue(currentMonth + "");
                        alertDialog.dismiss();
                        Toast.makeText(PayActivity.this, getString(R.string.your_request_has_ben_created), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                    }
                });
                alertDialog.show();
            } else {
                Toast.makeText(PayActivity.this, getString(R.string.you_can_create_1_request_each_month), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (requestBoolean) {
                Toast.makeText(this, getString(R.string.insufficient_coin), Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Both back paths just finish, so this screen closes directly to whatever is beneath it.
     */
    public void BackPage(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userListener is non-null only when user was non-null at creation, so user.getUid() here
        // always has a user to read.
        if (userListener != null) {
            database.getReference().child("Users").child(user.getUid()).removeEventListener(userListener);
        }
    }
}
