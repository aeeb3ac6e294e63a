/*
 * Stand-in for the ad SDK's AdListener, which is not served. It holds the callbacks the project
 * overrides: onAdLoaded() when an ad has loaded, onAdFailedToLoad(int) when a load fails, and
 * a(), which nothing here calls.
 */
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdListener, this stub has no onAdClosed() or onAdOpened() callbacks, so
 * overriding those would not compile against it.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void onAdLoaded() {
    }
}
