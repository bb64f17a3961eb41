/*
 * Second splash screen. It asks the application to load an interstitial, then either shows the
 * privacy consent dialog or goes straight to MainMenuActivity and finishes.
 */
package com.jalnovio.hijabphotocamera;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnovio.hijabphotocamera.app.PhotoEditorApplication;

public class Splash2 extends AppCompatActivity {

    PrivacyDialog privacyDialog;
    PhotoEditorApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        application = (PhotoEditorApplication) getApplication();
        // loadInterstitialAd keeps an ad that has already loaded, so this call builds a new one
        // only if the ad from Splash1 is not ready yet.
        application.loadInterstitialAd();
        privacyDialog = new PrivacyDialog();
        // isPrivacyPending defaults to true, so the dialog keeps appearing until one of its
        // buttons stores false.
        if(application.isPrivacyPending()){
            privacyDialog.showPrivacyDialog(this);
        }
        else {
            // A zero-length timer finishes at once, so onFinish runs without any wait.
            new CountDownTimer(0, 0) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Intent i = new Intent(Splash2.this, MainMenuActivity.class);
                    startActivity(i);
                    finish();
                }
            }.start();
        }
    }
}
