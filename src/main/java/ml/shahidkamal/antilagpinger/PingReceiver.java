/*
 * Forwards the "ping" string extra of each received broadcast to MainActivity.onPingResult;
 * MainActivity registers it for "PING_RESULT" and unregisters it in onDestroy.
 */
package ml.shahidkamal.antilagpinger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PingReceiver extends BroadcastReceiver {
    final MainActivity activity;

    PingReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String ping = intent.getStringExtra("ping");
        activity.onPingResult(ping);
    }
}
