/*
 * Robolectric tests of MainActivity: the launcher entry, the power button starting and stopping
 * PingerService, the missing-address message, the menu item hiding the results, the navigation
 * drawer and the interstitial ad wait. Each test builds its own activity with open() and reads its
 * fields directly, checking results through shadows: services started or stopped, activities
 * started, dialogs, logs and drawables. open() and idle() are also used by PingingTest. The ad
 * checks depend on the InterstitialAd stub answering loads on the main looper.
 */
package ml.shahidkamal.antilagpinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import ml.shahidkamal.antilagpinger.Notification.PingerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible before
        // it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are already due, without advancing its
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide to its end: the host draws no frames that would. */
    static void settle(DrawerLayout drawer) {
        // 100 rounds of 16 ms advance the looper clock by 1.6 s; computeScroll moves the drawer
        // one step each round.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Whether a TextView on the screen shows exactly this text, as a Snackbar's does. */
    static boolean shows(View view, String text) {
        // The text must match exactly; the view tree is searched depth first, and the first match
        // ends the search.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void launcherEntryOpensTheBoundScreen() throws Exception {
        // The cast fails unless the manifest's launcher entry is MainActivity.
        MainActivity activity = (MainActivity) StartApp.launch();
        assertEquals("Pinger is off", activity.tvPingStatus.getText().toString());
        assertNotNull(activity.toolbar.getNavigationIcon());
        assertNotNull(activity.recyclerViewPing.getAdapter());
        assertNotNull(activity.adView);
    }

    @Test
    public void powerButtonStartsThenStopsPinging() {
        MainActivity activity = open();
        activity.btnStartPing.performClick();
        idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "Started"));
        // Each getNextStartedService call takes the intent off the list, so a later call gives the
        // next one or null.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(PingerService.class.getName(), started.getComponent().getClassName());
        assertEquals("127.0.0.1", started.getStringExtra("addr"));
        assertEquals("Pinger is on", activity.tvPingStatus.getText().toString());
        // getCreatedFromResId gives the drawable resource the button background was loaded from.
        assertEquals(R.drawable.ic_power_on, shadowOf(activity.btnStartPing.getBackground()).getCreatedFromResId());

        activity.btnStartPing.performClick();
        idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "Ping stopped"));
        assertEquals(PingerService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals("Pinger is off", activity.tvPingStatus.getText().toString());
        assertEquals(R.drawable.ic_power_off, shadowOf(activity.btnStartPing.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withNoAddressTheButtonAsksForAServer() throws Exception {
        MainActivity activity = open();
        // pingAddress is private, so it is cleared through reflection to act as if no server had
        // been chosen.
        Field address = MainActivity.class.getDeclaredField("pingAddress");
        address.setAccessible(true);
        address.set(activity, null);
        activity.btnStartPing.performClick();
        idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "Please select a server first"));
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals("Pinger is off", activity.tvPingStatus.getText().toString());
    }

    @Test
    public void optionsItemHidesThenShowsTheResults() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_show_advance);
        assertEquals(View.GONE, activity.recyclerViewPing.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_show_advance);
        assertEquals(View.VISIBLE, activity.recyclerViewPing.getVisibility());
    }

    /** Picks an item of the open drawer, checks that the drawer closes and gives what it started. */
    static Intent pick(MainActivity activity, int item) {
        // false opens the drawer without animation; the close after a pick animates, which settle
        // runs out.
        activity.drawer.openDrawer(Gravity.START, false);
        activity.navigationView.getMenu().performIdentifierAction(item, 0);
        settle(activity.drawer);
        assertFalse(activity.drawer.isDrawerOpen(Gravity.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerSharesAndOpensTheStoreThenCloses() {
        MainActivity activity = open();
        // The share intent is wrapped in a chooser, and the inner intent sits in EXTRA_INTENT.
        Intent chooser = pick(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Download this application"));

        Intent store = pick(activity, R.id.nav_more);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The package restricts the VIEW intent to the com.android.vending app.
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity activity = open();
        activity.drawer.openDrawer(Gravity.START, false);
        assertTrue(activity.drawer.isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        settle(activity.drawer);
        assertFalse(activity.drawer.isDrawerOpen(Gravity.START));
        // isFinishing false shows that the back press only closed the drawer and did not end the
        // activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loadedInterstitialShowsElseTheAppWaitsForIt() {
        MainActivity activity = open();
        assertFalse(ShadowLog.getLogsForTag("MyAdListener").isEmpty());
        // The logs and isLoaded show that setup() had already run the stub's posted load answers.
        assertTrue(activity.interstitialAd.isLoaded());
        // A tap with an ad loaded calls show(), which uses it up, and no wait dialog opens.
        activity.btnStartPing.performClick();
        assertFalse(activity.interstitialAd.isLoaded());
        assertNull(ShadowDialog.getLatestDialog());

        activity.btnStartPing.performClick();
        // A tap with no ad loaded opens a ProgressDialog until the ad load answers, which idle()
        // delivers.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("Please wait", shadowOf(wait).getMessage().toString());
        idle();
        assertFalse(wait.isShowing());
        // The ad that the first tap asked for waits for the next tap: it is not shown by itself.
        assertTrue(activity.interstitialAd.isLoaded());

        // Offline no ad loads: the failed load ends the wait too.
        activity.interstitialAd.setAdUnitId(null);
        // The first tap uses up the ad still loaded from before; the second finds none and opens
        // the wait dialog.
        activity.btnStartPing.performClick();
        activity.btnStartPing.performClick();
        ProgressDialog offline = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        idle();
        assertFalse(offline.isShowing());
    }
}
