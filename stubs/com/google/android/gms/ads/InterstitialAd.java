// Stand-in for the ad SDK's InterstitialAd: there is no ad server here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Asks for an ad; with no ad server nothing arrives. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad has loaded. */
    public boolean isLoaded() {
        // Always false in this stub, whereas the SDK gives true once an ad has loaded.
        return false;
    }
}
