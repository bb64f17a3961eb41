/*
 * First splash screen. It initializes the Mobile Ads SDK and has the application object start
 * loading an interstitial ad. After one second it opens Splash2 and finishes itself.
 */
package com.jalnovio.hijabphotocamera;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnovio.hijabphotocamera.app.PhotoEditorApplication;
import com.google.android.gms.ads.MobileAds;

public class Splash1 extends AppCompatActivity {

    PhotoEditorApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash1);
        MobileAds.initialize(this, getString(R.string.admob_id));
        application = (PhotoEditorApplication) getApplication();
        application.loadInterstitialAd();
        // Duration and interval are both one second; only onFinish matters, since onTick is empty.
        new CountDownTimer(1000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                Intent i = new Intent(Splash1.this, Splash2.class);
                startActivity(i);
                // Finishing keeps this screen off the back stack.
                finish();
            }
        }.start();
    }
}
