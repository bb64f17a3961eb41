// Stand-in for the ad SDK's MobileAds: there is no ad server here, so starting the SDK does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Starts the ad SDK for the given app id. */
    public static void initialize(Context context, String appId) {
    }
}
