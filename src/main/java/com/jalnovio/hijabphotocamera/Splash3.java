/*
 * Closing screen: shows its layout for one second, then finishes and ends the whole process with
 * System.exit(0).
 */
package com.jalnovio.hijabphotocamera;

import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

public class Splash3 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash3);
        // The 500 ms interval does nothing, since onTick is empty.
        new CountDownTimer(1000, 500) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                finish();
                System.exit(0);
            }
        }.start();

    }
}
