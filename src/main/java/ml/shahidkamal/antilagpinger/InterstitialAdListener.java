package ml.shahidkamal.antilagpinger;

import android.app.ProgressDialog;

import com.google.android.gms.ads.AdListener;

/**
 * Bound to one wait dialog. d() calls c() on the activity's interstitial, then dismisses that
 * dialog.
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
    public void d() {
        activity.interstitialAd.c();
        dialog.dismiss();
        super.d();
    }
}
