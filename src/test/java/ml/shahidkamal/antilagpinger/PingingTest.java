/*
 * Tests the pinging path: the power button starts PingerService with the chosen address, and the
 * lines from Pinger reach the activity's latency text and list and the service's notification,
 * posted under id 1337. Other tests cover the notification's Stop action, disposal ending a Pinger
 * subscription, a failing ping inside the service and a ping that fails on its own. Results arrive
 * through the main looper, so the tests sleep and idle it in turns.
 */
package ml.shahidkamal.antilagpinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ml.shahidkamal.antilagpinger.Notification.PingerService;
import ml.shahidkamal.antilagpinger.ping.Pinger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PingingTest {

    static Notification posted() {
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1337);
    }

    @Test
    public void pingLinesReachTheScreenAndTheNotification() throws Exception {
        MainActivity activity = MainActivityTest.open();
        activity.btnStartPing.performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        ServiceController<PingerService> service =
                Robolectric.buildService(PingerService.class, started).create().startCommand(0, 1);
        assertTrue(PingerService.running);
        assertEquals(1337, shadowOf(service.get()).getLastForegroundNotificationId());

        // Lines come back through AndroidSchedulers.mainThread(): idle the main looper till one has.
        for (int i = 0; i < 100 && activity.tvPingMs.getText().length() == 0; i++) {
            Thread.sleep(100);
            MainActivityTest.idle();
        }
        String shown = activity.tvPingMs.getText().toString();
        // A shown value like 23.4ms passes; 0ms is rejected, as that is the latency given for a
        // line without a time.
        assertTrue(shown, shown.matches("[0-9.]+ms") && !shown.equals("0ms"));
        assertTrue(activity.recyclerViewPing.getAdapter().getItemCount() > 0);
        // Drops the ms suffix: 23.4ms becomes 23.4, and the notification text must end with 23.4
        // ms.
        String latency = shown.substring(0, shown.length() - 2);
        assertTrue(posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(latency + " ms"));

        service.destroy();
        assertFalse(PingerService.running);
    }

    @Test
    public void notificationStopActionStopsThePinging() {
        // The address comes from the pinger.address system property.
        Intent start = new Intent().putExtra("addr", System.getProperty("pinger.address"));
        ServiceController<PingerService> service = Robolectric.buildService(PingerService.class, start).create();
        // After process death the system starts the service again with the same address.
        assertEquals(Service.START_REDELIVER_INTENT, service.get().onStartCommand(start, 0, 1));
        Notification notification = posted();
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertEquals("Stop", notification.actions[0].title.toString());
        // Every ping line posts it again: only the first post may sound.
        assertTrue((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);

        // getSavedIntent gives the Intent wrapped in the action's PendingIntent.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // An open activity gets the Stop action as a new intent; one not yet open gets it at its start.
        ActivityController<MainActivity> open = Robolectric.buildActivity(MainActivity.class).setup();
        // With the service running, a fresh activity already shows the pinger as on.
        assertEquals("Pinger is on", open.get().tvPingStatus.getText().toString());
        open.newIntent(stop);
        assertEquals("Pinger is off", open.get().tvPingStatus.getText().toString());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, stop).setup().get();
        assertEquals(PingerService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals("Pinger is off", activity.tvPingStatus.getText().toString());
        service.destroy();
    }

    @Test
    public void disposingEndsThePingProcess() throws Exception {
        TestObserver<String> lines = new TestObserver<>();
        // The subscription runs on its own thread so the test thread stays free to dispose it;
        // awaitCount waits for the first line.
        Thread reader = new Thread(() ->
                Pinger.getInstance().ping(System.getProperty("pinger.address")).subscribe(lines));
        reader.start();
        lines.awaitCount(1);
        lines.dispose();
        // The 5 s limit keeps a reader that never ends from hanging the test.
        reader.join(5000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void pingErrorInTheServiceCrashesNothing() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors that reach RxJavaPlugins are collected here instead of going to the default
        // handling; reset in finally removes the handler for later tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            ServiceController<PingerService> service = Robolectric.buildService(PingerService.class,
                    new Intent().putExtra("addr", "255.255.255.255")).create().startCommand(0, 1);
            // About 3 s of sleeping and idling for the ping to fail and its error to pass through
            // the service.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                MainActivityTest.idle();
            }
            service.destroy();
            // Comparing with an empty list puts any collected errors in the failure message.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void pingWithNothingOnStdoutEndsWithItsError() throws Exception {
        // ping refuses a broadcast address by itself, without sending anything.
        Pinger.getInstance().ping("255.255.255.255").test()
                .awaitDone(10, TimeUnit.SECONDS)
                .assertNoValues()
                .assertError(e -> e.getMessage().startsWith("Error: ping: "));
    }
}
