package ml.shahidkamal.antilagpinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import ml.shahidkamal.antilagpinger.Notification.PingerService;
import ml.shahidkamal.antilagpinger.ping.Pinger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        assertTrue(shown, shown.matches("[0-9.]+ms") && !shown.equals("0ms"));
        assertTrue(activity.recyclerViewPing.getAdapter().getItemCount() > 0);
        String latency = shown.substring(0, shown.length() - 2);
        assertTrue(posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(latency + " ms"));

        service.destroy();
        assertFalse(PingerService.running);
    }

    @Test
    public void notificationStopActionStopsThePinging() {
        Intent start = new Intent().putExtra("addr", System.getProperty("pinger.address"));
        ServiceController<PingerService> service =
                Robolectric.buildService(PingerService.class, start).create().startCommand(0, 1);
        Notification notification = posted();
        assertEquals(0x7f080084, notification.getSmallIcon().getResId());
        assertEquals("Stop", notification.actions[0].title.toString());

        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, stop).setup().get();
        assertEquals(PingerService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals("Pinger is off", activity.tvPingStatus.getText().toString());
        service.destroy();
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
