/*
 * Stand-in for the ad SDK's InterstitialAd, which is not served. loadAd answers later, on the
 * main looper, to the listener set by then: onAdLoaded() when an ad unit id is set,
 * onAdFailedToLoad when none is. show() uses up a loaded ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Success depends only on adUnitId being non-null; the SDK fetches an ad over the
            // network and can also fail for no fill or a network error.
            loaded = adUnitId != null;
            if (listener == null) return;
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only clears the loaded flag: no ad is displayed and the listener gets no open or close
     * callback, as it would from the SDK's show().
     */
    public void show() {
        loaded = false;
    }
}
