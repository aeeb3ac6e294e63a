/*
 * Stand-in for the ad SDK's MobileAds, which is not served: there is nothing to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    /**
     * The body is empty here, unlike the real SDK, which initializes itself using the app ID.
     */
    public static void initialize(Context context, String appId) {
    }
}
