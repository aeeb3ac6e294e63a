package ml.shahidkamal.antilagpinger;

import android.app.ProgressDialog;

import com.google.android.gms.ads.AdListener;

/**
 * Bound to one wait dialog. onAdLoaded() calls show() on the activity's interstitial, then
 * dismisses that dialog. It first hands the interstitial back to an AdErrorListener, so no later
 * ad shows by itself. A failed load dismisses the dialog too.
 */
class InterstitialAdListener extends AdListener {
    final MainActivity activity;
    final ProgressDialog dialog;

    InterstitialAdListener(MainActivity mainActivity, ProgressDialog progressDialog) {
        this.activity = mainActivity;
        this.dialog = progressDialog;
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        dialog.dismiss();
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded() {
        activity.interstitialAd.setAdListener(new AdErrorListener());
        activity.interstitialAd.show();
        dialog.dismiss();
        super.onAdLoaded();
    }
}
