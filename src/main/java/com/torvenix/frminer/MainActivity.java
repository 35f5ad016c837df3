/*
 * Runs the main screen of an hourly coin-earning loop backed by Firebase Realtime Database.
 * onCreate sends a visitor with no signed-in user to Session_Login. Otherwise it listens to the
 * user's credit and type, then to Settings for the hourly amount, and that listener starts
 * KaziKontrol to compare the stored last_dig time with the device clock. Under an hour,
 * KazancSayac animates a live counter; after an hour, the collect button appears, and its tap may
 * offer a rewarded ad before KazancTopla writes the new credit and last_dig and restarts the
 * activity. Ad unit ids come from the Ads node, and TimeCheck blocks the screen when automatic
 * time or time zone is off.
 */
package com.torvenix.frminer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torvenix.frminer.Session.Session_Login;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;
    FirebaseDatabase database;
    FirebaseUser user;
    TextView KazancTopla,KazanilanText,CreditText;
    GifImageView GifImage;
    /**
     * Amounts are in coins: SaatlikKazanc is the sum for one full hour, read from Settings under
     * the user's type key, and the others are derived from it or from the stored credit.
     */
    Double KazanilacakTutar,KazanilacakTutarSaniye,KazanilanTutar,myCredit,AnlikKazanc,SaatlikKazanc;
    /**
     * Current stops KaziKontrol from setting up the screen more than once per activity instance;
     * Status and Status2 are only ever set to 0 here.
     */
    int myType,Current,Status,Status2;
    LinearLayout GifLinear;
    Intent intent;
    private InterstitialAd mInterstitialAd;

    private RewardedAd rewardedAd;
    /**
     * Set to true only when the rewarded ad grants its reward, and read when that ad closes to
     * choose between the plain and the bonus amount.
     */
    Boolean canDoubleEarn;
    /**
     * Kept so onDestroy can detach exactly the listeners that were attached.
     */
    ValueEventListener userListener, settingsListener, adsListener;
    CountDownTimer sayac;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        FirebaseApp.initializeApp(this.getApplicationContext());
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        user = mAuth.getCurrentUser();
        KazancTopla = findViewById(R.id.KazancTopla);
        GifImage = findViewById(R.id.GifView);
        GifLinear = findViewById(R.id.DigLinear);
        KazanilanText = findViewById(R.id.KazanilanText);
        CreditText = findViewById(R.id.CreditText);
        Current = 0;
        Status = 0;
        Status2 = 0;
        canDoubleEarn = false;
        // Every database path below needs the uid, so without a user the login screen opens and
        // this activity ends.
        if(user == null){
            startActivity(new Intent(getApplicationContext(),Session_Login.class));
            finish();
        }else{
            userListener = database.getReference().child("Users").child(user.getUid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Credit is stored as a string and cut to eight characters for display and
                    // arithmetic; for example "12345.678901" becomes "12345.67". Strings in
                    // exponent form are left whole, because cutting them could drop the exponent
                    // and change the magnitude.
                    String MyCrediti = dataSnapshot.child("credit").getValue().toString();
                    if (MyCrediti.length() > 8 && !MyCrediti.contains("E")){
                        MyCrediti = MyCrediti.substring(0,8);
                    }
                    myCredit = Double.parseDouble(MyCrediti);
                    CreditText.setText(getString(R.string.balance) + " " + myCredit+ " "+getString(R.string.coin));
                    String MyTyp = dataSnapshot.child("type").getValue().toString();
                    myType = Integer.parseInt(MyTyp);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });

            // The key is myType, which stays 0 until the Users snapshot has set it. Every change
            // under Settings calls KaziKontrol again, but only the first successful run changes
            // the screen.
            settingsListener = database.getReference().child("Settings").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    SaatlikKazanc = Double.parseDouble(dataSnapshot.child(""+myType).getValue().toString());
                    KaziKontrol();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }


        //admob init
        final Admob admob = new Admob();
        final LinearLayout adView = findViewById(R.id.adView);
        mInterstitialAd = new InterstitialAd(this);
        // Each ad format is set up only when its id under Ads is a non-empty string; an empty id
        // leaves that format unused.
        adsListener = database.getReference().child("Ads").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String banner_id = dataSnapshot.child("banner").getValue().toString();
                String inter_id = dataSnapshot.child("interstitial").getValue().toString();
                String reward_id = dataSnapshot.child("rewarded").getValue().toString();

                //banner ad
                if(!banner_id.isEmpty()){
                    admob.admobBannerCall(MainActivity.this,adView,banner_id);
                }
                //interstitial ad
                if(!inter_id.isEmpty()){
                    mInterstitialAd.setAdUnitId(inter_id);
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Code to be executed when an ad request fails.
                        }

                        @Override
                        public void onAdOpened() {
                            // Code to be executed when the ad is displayed.
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when when the interstitial ad is closed.
                            if (intent != null) {startActivity(intent);}
                        }
                    });
                }
                //rewarded ad
                if(!reward_id.isEmpty()){
                    rewardedAd = new RewardedAd(MainActivity.this,
                            reward_id);
                    RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                        @Override
                        public void onRewardedAdLoaded() {
                        }

                        @Override
                        public void onRewardedAdFailedToLoad(int errorCode) {
                        }
                    };
                    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Collecting offers a rewarded ad only when one has loaded; every path ends in KazancTopla
        // with either the plain or the bonus amount.
        KazancTopla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardedAd != null && rewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                        }

                        // Adds 15% only if the reward was earned before closing; for example, an
                        // hourly amount of 36 pays 36 + 0.36 × 15 = 41.4, while closing early pays
                        // 36.
                        @Override
                        public void onRewardedAdClosed() {
                            if(canDoubleEarn){
                                Double ListenerDouble = SaatlikKazanc + ((SaatlikKazanc / 100) * 15);
                                KazancTopla(ListenerDouble);
                            }else{
                                KazancTopla(SaatlikKazanc);
                            }
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            canDoubleEarn = true;
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            // Ad failed to display: add the plain earning.
                            KazancTopla(SaatlikKazanc);
                        }
                    };
                    // Declining the offer pays the plain hourly amount, and accepting shows the ad
                    // with the callback above.
                    AlertDialog.Builder odul = new AlertDialog.Builder(MainActivity.this, R.style.Theme_AppCompat_DayNight_Dialog);
                    odul.setTitle(getString(R.string.earn_extras));
                    odul.setMessage(getString(R.string.want_to_earn_15_more_by_watching_rewarded_ads));
                    odul.setPositiveButton(getString(R.string.watch_big), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rewardedAd.show(MainActivity.this, adCallback);
                        }
                    });
                    odul.setNegativeButton(getString(R.string.no_big), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KazancTopla(SaatlikKazanc);}});
                    odul.show();
                }else{
                    // With no loaded rewarded ad, the plain amount is paid at once.
                    KazancTopla(SaatlikKazanc);
                }

            }
        });

        if (user != null) {
            System.out.println("Userid: " + mAuth.getCurrentUser().getUid());
        }
        TimeCheck();
    }





    //last_dig kontrol fonksiyonu
    public void KaziKontrol(){
        // Reads last_dig once; it holds Unix seconds as a string, the same format KazancTopla
        // writes.
        database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("last_dig").addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            String LastDig = dataSnapshot.getValue(String.class);
            if (Current == 0) {
                try {
                        Long DataLong = Long.valueOf(LastDig);
                        Long CurrentUnix = System.currentTimeMillis() / 1000L;
                        // Elapsed seconds since the last collection; for example, 1800 means half
                        // the hour remains, so the counter branch runs.
                        Long LongResult = CurrentUnix - DataLong;
                // A full hour has passed, so the static background, the collect button and the
                // full hourly amount are shown.
                if (LongResult >= 3600) {
                    GifLinear.setBackground(getDrawable(R.drawable.main_gifback));
                    KazancTopla.setVisibility(View.VISIBLE);
                    GifImage.setVisibility(View.GONE);
                    KazanilanText.setText(getString(R.string.scratched_coin)+" " + SaatlikKazanc);
                } else {
                    GifLinear.setBackground(null);
                    KazancTopla.setVisibility(View.GONE);
                    KazancSayac(LongResult);}
                // Current is raised only after a successful parse, so a missing or unparsable
                // last_dig leaves it at 0 and the next Settings change tries again.
                Current++;}catch(Exception e){
                    Toast.makeText(getApplicationContext(),getString(R.string.error),Toast.LENGTH_SHORT).show();
                    System.out.println(getString(R.string.error)+" " + e.getLocalizedMessage());
                }
            }
        }
        @Override
            public void onCancelled(@NonNull DatabaseError error) {

        }});}



    //kazanç geri sayım işlemi fonks.
    public void KazancSayac(Long LongResult){
        // Pays evenly over the hour: with SaatlikKazanc 36 and LongResult 1800, the earned part is
        // 1800 × 0.01 = 18 and the remaining rate is (36 − 18) / (3600 − 1800) = 0.01 per second.
        KazanilanTutar = LongResult * (SaatlikKazanc/3600);
        KazanilacakTutarSaniye = ((SaatlikKazanc - KazanilanTutar)/(3600-LongResult));
        GifImage.setVisibility(View.VISIBLE);
        System.out.println(getString(R.string.earned_amount)+" " +KazanilanTutar);
        System.out.println(getString(R.string.amount_to_be_earned)+" " +KazanilacakTutarSaniye);
        AnlikKazanc = KazanilanTutar;
        System.out.println("KazanilacakTutarSaniye"+KazanilacakTutarSaniye);
        Double minKazanc = 0.001003333333333333;
        // Runs for the seconds left in the hour, ticking once per second; for example, 1800
        // remaining gives 1,800,000 ms.
        sayac = new CountDownTimer((3600 - LongResult) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                AnlikKazanc = AnlikKazanc + KazanilacakTutarSaniye;
                // While the running amount is below minKazanc, the label shows that fixed constant
                // instead of the live value.
                if(AnlikKazanc < minKazanc){
                    KazanilanText.setText(getString(R.string.scratched_coin)+" 0.001003333333333333");
                    System.out.println(getString(R.string.continuous_earning)+" "+AnlikKazanc);
                }else{
                    // Longer decimal strings are cut to ten characters so the label stays short.
                    if(AnlikKazanc.toString().length() > 10){
                        KazanilanText.setText(getString(R.string.scratched_coin)+" "+AnlikKazanc.toString().substring(0,10));
                    }else{
                        KazanilanText.setText(getString(R.string.scratched_coin)+" "+AnlikKazanc);
                    }
                    System.out.println(getString(R.string.continuous_earning)+" "+AnlikKazanc);
                }
            }

            // When the hour ends, the screen switches to the same collect state KaziKontrol shows
            // when the hour has already passed.
            public void onFinish() {
                KazanilanText.setText( getString(R.string.scratched_coin)+" "+SaatlikKazanc);
                GifLinear.setBackground(getDrawable(R.drawable.main_gifback));
                KazancTopla.setVisibility(View.VISIBLE);
                GifImage.setVisibility(View.GONE);
            }
        }.start();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The user and settings listeners were only attached when a user existed.
        if (user != null) {
            database.getReference().child("Users").child(user.getUid()).removeEventListener(userListener);
            database.getReference().child("Settings").removeEventListener(settingsListener);
        }
        database.getReference().child("Ads").removeEventListener(adsListener);
        // Stops the ticks so they no longer update the views of a destroyed activity.
        if (sayac != null) {sayac.cancel();}
    }

    //Kazancı hesaba ekleyen fonksiyon.
    public void KazancTopla(Double Veri){
        Toast.makeText(this, getString(R.string.the_earning_has_been_added_to_the_balance), Toast.LENGTH_SHORT).show();
        // myCredit comes from the latest Users snapshot, so the new total is built on the last
        // credit that listener received.
        Double TopResult = Veri + myCredit;
        KazanilanTutar = 0.0;
        KazanilacakTutar = 0.0;
        AnlikKazanc = 0.0;
        // Writing the current time restarts the hour; credit is stored as a string, matching the
        // parsing in the Users listener.
        database.getReference().child("Users/" + mAuth.getCurrentUser().getUid() + "/last_dig").setValue("" + System.currentTimeMillis() / 1000L);
        database.getReference().child("Users/" + mAuth.getCurrentUser().getUid() + "/credit").setValue(""+TopResult);
        if(mInterstitialAd.isLoaded()){mInterstitialAd.show();}
        // Relaunches the activity so a fresh instance reads everything again, with Current back at
        // 0 and a new countdown.
        finish();startActivity(new Intent(getApplicationContext(),MainActivity.class));
    }
    /**
     * Opens ShopActivity whether or not an interstitial has loaded.
     */
    public void GoMarket(View e){
        if(mInterstitialAd.isLoaded()){
            startActivity(new Intent(getApplicationContext(), ShopActivity.class));
        }else{
            startActivity(new Intent(getApplicationContext(), ShopActivity.class));
        }

    }
    /**
     * With an interstitial loaded, the ad is shown and the payment screen waits in intent for
     * onAdClosed; otherwise it opens at once.
     */
    public void GoOdeme(View c){
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            intent = new Intent(getApplicationContext(), PayActivity.class);
        }else{
            startActivity(new Intent(getApplicationContext(), PayActivity.class));
        }
    }
    //Otomatik saat veya saat dilimi kapalıysa kapatılamayan bir uyarı gösteriyor.
    public void TimeCheck(){
        if(!isTimeZoneAutomatic(getApplicationContext())){
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog);
            alert.setCancelable(false);
            alert.setTitle(Html.fromHtml("<font color='#000000'>Oops!</font>"));
            alert.setMessage(Html.fromHtml("<font color='#000000'>"+getString(R.string.to_play_the_game)+"</font>"));
            alert.show();
        }else{
            if(!isTimeAutomatic(getApplicationContext())){
                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog);
                alert.setCancelable(false);
                alert.setTitle(Html.fromHtml("<font color='#000000'>Oops!</font>"));
                alert.setMessage(Html.fromHtml("<font color='#000000'>"+getString(R.string.to_play_the_game)+"</font>"));
                alert.show();
            }
        }
    }
    /**
     * Uses Settings.Global from API 17 and Settings.System before it; a setting that is missing
     * reads as 0 and counts as off.
     */
    public static boolean isTimeAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return Settings.Global
                    .getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else{
            return Settings.System
                    .getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }
    /**
     * Same lookup as isTimeAutomatic, but for the automatic time zone flag.
     */
    private boolean isTimeZoneAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
        }
        else{
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0) == 1;
        }
    }
}
