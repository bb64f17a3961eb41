/*
 * Application object that holds state shared across screens: the current bitmap, a selected
 * position and a color, plus one interstitial ad and two persisted privacy flags. onCreate reads
 * the heap memory class and sets the static lowMemory and highMemory flags. Static callers such as
 * ImageLimits read those flags without an instance.
 */
package com.jalnovio.hijabphotocamera.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalnovio.hijabphotocamera.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PhotoEditorApplication extends Application
{
    /**
     * Both flags stay false until onCreate runs; a memory class between 33 and 63 leaves both
     * false.
     */
    static boolean lowMemory = false;
    static boolean highMemory = false;

    /**
     * Handed between screens by reference through setBitmap and getBitmap.
     */
    private Bitmap bitmap;
    private int selectedPosition = 0;
    private int color = Color.RED;
    private InterstitialAd interstitialAd;

    public static boolean isHighMemory()
    {
        return highMemory;
    }

    public static boolean isLowMemory()
    {
        return lowMemory;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Uses the same key as isPrivacyPending but a different preferences file, so the two flags
     * are independent. Both read true when never written.
     */
    public boolean isPrivacyStored() {
        return getSharedPreferences("changemenu", 0).getBoolean("privacystatus", true);
    }

    public int getColor() {
        return color;
    }

    /**
     * May return an ad that is still loading, since loadInterstitialAd only starts the request.
     */
    public synchronized InterstitialAd getInterstitialAd() {
        if (interstitialAd == null){
            loadInterstitialAd();
        }
        return interstitialAd;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Reads true from the privacystatus file until setPrivacyPending writes a value.
     */
    public boolean isPrivacyPending(){
        return getSharedPreferences("privacystatus", 0).getBoolean("privacystatus", true);
    }

    /**
     * Builds a new ad and starts loading it when none exists or the current one has not loaded;
     * otherwise keeps the current one. Synchronized so two callers cannot build two ads at once.
     */
    public synchronized void loadInterstitialAd(){
        if (interstitialAd == null || !interstitialAd.isLoaded()){
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPrivacyStored(boolean status) {
        SharedPreferences.Editor editor = getSharedPreferences("changemenu", 0).edit();
        editor.putBoolean("privacystatus", status);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setPrivacyPending(boolean status){
        SharedPreferences.Editor editor = getSharedPreferences("privacystatus", 0).edit();
        editor.putBoolean("privacystatus", status);
        // Synchronous as well, so Splash2 sees false on the next launch once a privacy button has
        // stored it.
        editor.commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass gives the per-app heap limit in megabytes. For example, 48 sets neither
        // flag, so ImageLimits picks 960; 32 sets lowMemory and 64 sets highMemory.
        int memoryClass = activityManager.getMemoryClass();
        lowMemory = memoryClass <= 32;
        highMemory = memoryClass >= 64;
    }


}
