/*
 * Runs a continuous ping against the address in the start intent as a foreground service, showing
 * the latest latency in an ongoing notification. onStartCommand posts a zero-latency notification,
 * promotes the service to foreground with it, then subscribes to Pinger. Each output line is sent
 * as a local "PING_RESULT" broadcast and rebuilds the notification. The static running flag is
 * shared with other code. Notification id 1337 is used for startForeground, every update and the
 * final cancel.
 */
package ml.shahidkamal.antilagpinger.Notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import scheduling.facade.Schedulers;

import java.text.DateFormat;
import java.util.Date;

import ml.shahidkamal.antilagpinger.MainActivity;
import ml.shahidkamal.antilagpinger.R;
import ml.shahidkamal.antilagpinger.ping.Pinger;
import ml.shahidkamal.antilagpinger.ping.PingResult;

public class PingerService extends Service {

    private static final String TAG = "PingerService";
    /**
     * Subscription to the ping stream; disposing it destroys the ping process through the
     * cancellable Pinger registers.
     */
    Disposable subscription;
    /**
     * Number of notifications shown so far, used as the count in the notification text and reset
     * to 0 by stopPinging.
     */
    int pingCount = 0;
    /**
     * Holds only the first notification built, which startForeground needs; later updates are
     * posted by id without replacing it.
     */
    private Notification notification;

    /**
     * Static, so it can be read without binding; true from startPinging until stopPinging.
     */
    public static boolean running = false;

    public PingerService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPinging();
    }

    private void stopPinging() {
        // Guards against a destroy before any subscription exists, or one already disposed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        NotificationManagerCompat.from(PingerService.this).cancel(1337);
        pingCount = 0;
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String addr = intent.getStringExtra("addr");

        Log.d(TAG, "onStartCommand: " + addr);
        // The placeholder latency "0" makes showNotification set this.notification, so
        // startForeground below gets a non-null notification; pingCount becomes 1.
        showNotification(new PingResult("0",""));
        startForeground(1337,notification);
        startPinging(addr);

        // After process death the system starts the service again with this intent and its addr.
        return START_REDELIVER_INTENT;
    }

    private void showNotification(PingResult result) {
        Date date = new Date();
        // The time shown is when the notification is rebuilt, not when the ping was measured.
        String dateStr = DateFormat.getTimeInstance().format(date);

        // INITIALIZE THE INTENT FOR THE NOTIFICATION'S STOP ACTION
        Intent stopIntent = new Intent(this, MainActivity.class);
        stopIntent.setAction("ACTION_CANCEL_NOTIFICATION");
        // These flags bring an existing MainActivity forward with this intent instead of stacking
        // a new one.
        stopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Request code 111 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every rebuild
        // and updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,111,stopIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // The second argument is the notification channel id, here the package name.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(PingerService.this, getPackageName());
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()));
        builder.setContentText(getString(R.string.ping_text,dateStr,pingCount, result.latency));
        builder.setOngoing(true);
        builder.addAction(R.drawable.ic_pause,"Stop",pendingIntent);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // With DEFAULT_ALL set, this keeps repeated updates to id 1337 from sounding or vibrating
        // after the first.
        builder.setOnlyAlertOnce(true);
        // Context.getColor(int) exists only from API 23.
        if(Build.VERSION.SDK_INT>=23)
            builder.setColor(getColor(R.color.notification_color));
        Notification notification = builder.build();

        if(this.notification == null)
            this.notification = notification;

        NotificationManagerCompat.from(PingerService.this).notify(1337, notification);
        // Incremented after posting, so the text shows the count from before this call.
        pingCount++;
    }

    private void startPinging(final String addr) {
        // The blocking read is subscribed on Schedulers.newThread(), while results are observed on
        // the main thread, so the broadcast and notification below run there.
        subscription = Pinger.getInstance().ping(addr).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String output) {
                        Log.d(TAG, "accept: " + output);
                        Intent pingIntent = new Intent();
                        pingIntent.setAction("PING_RESULT");
                        pingIntent.putExtra("ping",output);

                        // Delivered only to receivers in this app's process.
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(pingIntent);
                        showNotification(new PingResult(output));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // Errors are only logged; the stream terminates and the notification keeps
                        // its last text.
                        Log.d(TAG, "error: " + error.getMessage());
                    }
                });

        // Set as soon as the subscription exists, before any result arrives.
        running = true;
    }
}
