/*
 * Shows the user's current account package and the hourly earnings of four packages, and starts
 * in-app purchases through the anjlab BillingProcessor. One realtime listener on the user's record
 * parses credit and type, then passes type to mevcutPaket to label the current package. A second
 * listener on Settings fills the four earning labels from children 0 to 3. When onProductPurchased
 * reports an order id containing GPA, the user's type becomes 1, 2 or 3, which the first listener
 * picks up and relabels; onDestroy detaches both listeners.
 */
package com.torvenix.frminer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torvenix.frminer.Session.Session_Login;

public class ShopActivity extends AppCompatActivity  implements BillingProcessor.IBillingHandler{

    private FirebaseAuth mAuth;
    FirebaseDatabase database;
    FirebaseUser user;
    Double myCredit;
    String myUsername;
    LinearLayout paketbuton1, paketbuton2, paketbuton3, paketbuton4;

    BillingProcessor bp;
    ValueEventListener userListener, settingsListener;

    TextView paket1,paket2,paket3,paket4;

    /**
     * License key handed to BillingProcessor in onCreate.
     */
    String key = "YOUR_PLAY_LICENSE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        FirebaseApp.initializeApp(getApplicationContext());
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        user = mAuth.getCurrentUser();
        // The activity is its own IBillingHandler, so purchase results come back to
        // onProductPurchased and the other callbacks below.
        bp = new BillingProcessor(getApplicationContext(),key,this);
        paket1=findViewById(R.id.paket1);
        paket2=findViewById(R.id.paket2);
        paket3=findViewById(R.id.paket3);
        paket4=findViewById(R.id.paket4);
        paketbuton1 = findViewById(R.id.paketbuton1);
        paketbuton2 = findViewById(R.id.paketbuton2);
        paketbuton3 = findViewById(R.id.paketbuton3);
        paketbuton4 = findViewById(R.id.paketbuton4);


        // Without a user the login screen is opened, but onCreate continues, so Listeners() and
        // the Settings listener are still set up before the activity closes.
        if (user == null) {
            startActivity(new Intent(getApplicationContext(), Session_Login.class));
            finish();
        } else {

            userListener = database.getReference().child("Users").child(user.getUid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    String myCreditString = snapshot.child("credit").getValue().toString();
                    // parseDouble throws if the stored credit string is not numeric.
                    myCredit = Double.parseDouble(myCreditString);
                    String Mytype =snapshot.child("type").getValue().toString();
                    // type is stored as a string such as "2", and parsed to the int 2 that picks
                    // the label in mevcutPaket; a non-numeric value throws.
                    int OldType=Integer.parseInt(Mytype);
                    mevcutPaket(OldType);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

        // Wires the buttons found above; it does not depend on either listener having fired.
        Listeners();

        // Registered whether or not a user is signed in, and removed unconditionally in onDestroy.
        settingsListener = database.getReference().child("Settings").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The four labels read the children keyed "0" to "3"; a missing child makes
                // toString() throw.
                String fix1=snapshot.child("0").getValue().toString();
                paket1.setText(getString(R.string.hourly_earning)+" "+fix1);
                String fix2=snapshot.child("1").getValue().toString();
                paket2.setText(getString(R.string.hourly_earning)+" "+fix2);
                String fix3=snapshot.child("2").getValue().toString();
                paket3.setText(getString(R.string.hourly_earning)+" "+fix3);
                String fix4=snapshot.child("3").getValue().toString();
                paket4.setText(getString(R.string.hourly_earning)+" "+fix4);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    public void Listeners() {
        // The first package button has an empty handler, so tapping it does nothing.
        paketbuton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        paketbuton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts the purchase flow for paket2, then calls consumePurchase for the same id
                // in the same click.
                bp.purchase(ShopActivity.this,"paket2");
                bp.consumePurchase("paket2");

            }
        });
        paketbuton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bp.purchase(ShopActivity.this,"paket3");
                bp.consumePurchase("paket3");

            }
        });
        paketbuton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bp.purchase(ShopActivity.this,"paket4");
                bp.consumePurchase("paket4");

            }
        });


    }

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
        if (userListener != null) {
            database.getReference().child("Users").child(user.getUid()).removeEventListener(userListener);
        }
        // No null check is needed, since settingsListener is assigned on every path through
        // onCreate.
        database.getReference().child("Settings").removeEventListener(settingsListener);
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // The order id is shown before any check on it.
        Toast.makeText(getApplicationContext(),details.purchaseInfo.purchaseData.orderId,Toast.LENGTH_SHORT).show();


        String orderId=details.purchaseInfo.purchaseData.orderId;

        // Only Google Play order ids upgrade the account type
        if (orderId.contains("GPA")){
            Toast.makeText(getApplicationContext(),getString(R.string.your_transaction_is_being_processed),Toast.LENGTH_SHORT).show();
            // Example: a paket3 purchase with a matching order id writes "2", which the user
            // listener parses and shows as the master account label.
            if (productId.equals("paket2")){
                database.getReference().child("Users/"+mAuth.getCurrentUser().getUid()+"/type").setValue("1");
            }
            else if (productId.equals("paket3")){
                database.getReference().child("Users/"+mAuth.getCurrentUser().getUid()+"/type").setValue("2");
            }

            else if (productId.equals("paket4")){
                database.getReference().child("Users/"+mAuth.getCurrentUser().getUid()+"/type").setValue("3");
            }
        }





    }

    /**
     * Billing errors, initialisation and history restores are ignored; only a completed purchase
     * changes stored data.
     */
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Shows an information dialog with a title and message, no buttons, and the AppCompat DayNight
     * dialog theme.
     */
    public void BilgiPenceresi(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog);
        builder.setTitle(getString(R.string.more_information));
        builder.setMessage(getString(R.string.click_again_to));

        builder.show();
    }

    /**
     * Maps account type 0 to 3 to a package label; any other value makes the text visible but
     * leaves its earlier text unchanged.
     */
    public void mevcutPaket(int Mode) {
        TextView mevcutText=findViewById(R.id.mevcutText);
        mevcutText.setVisibility(View.VISIBLE);



        switch (Mode){

            case 0:
                mevcutText.setText(getString(R.string.current_package)+": "+getString(R.string.normal_account));
                break;

            case 1:
                mevcutText.setText(getString(R.string.current_package)+": "+getString(R.string.rookie_account));
                break;

            case 2:
                mevcutText.setText(getString(R.string.current_package)+": "+getString(R.string.master_account));
                break;

            case 3:
                mevcutText.setText(getString(R.string.current_package)+": "+getString(R.string.boss_account));
                break;
        }
    }


}
