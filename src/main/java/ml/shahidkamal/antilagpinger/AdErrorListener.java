/*
 * Logs the error code of every failed ad load under the "MyAdListener" tag and otherwise keeps
 * AdListener's default behavior.
 */
package ml.shahidkamal.antilagpinger;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class AdErrorListener extends AdListener {

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.d("MyAdListener", "onAdFailedToLoad: "+errorCode);
    }
}
