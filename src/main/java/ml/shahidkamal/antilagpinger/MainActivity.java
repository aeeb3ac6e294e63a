/*
 * Drives the pinger screen: one image button starts or stops a background PingerService for an
 * address, and each latency string the service broadcasts locally as "PING_RESULT" reaches
 * onPingResult through PingReceiver. onPingResult appends it to the RecyclerView list and the ms
 * label. The button's current click listener is itself the on/off state: startListener and
 * stopListener each install the other, and setupClickListeners picks one from
 * PingerService.running. Start and stop clicks also try to show an interstitial ad, loading one
 * behind a wait dialog when none is ready. An intent with action "ACTION_CANCEL_NOTIFICATION" runs
 * the stop path as if the button were pressed, whether it arrives in onCreate or onNewIntent.
 */
package ml.shahidkamal.antilagpinger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import ml.shahidkamal.antilagpinger.Notification.PingerService;
import ml.shahidkamal.antilagpinger.adapter.PingResultAdapter;
import ml.shahidkamal.antilagpinger.ping.PingResult;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    AdView adView;
    ImageButton btnStartPing;
    DrawerLayout drawer;
    NavigationView navigationView;
    private PingResultAdapter adapter;
    RecyclerView recyclerViewPing;
    /**
     * Paired with stopListener; whichever of the two is installed on btnStartPing tells what the
     * next click does.
     */
    View.OnClickListener startListener;
    private BroadcastReceiver pingReceiver;
    Toolbar toolbar;
    TextView tvPingMs;
    TextView tvPingStatus;
    /**
     * Package-visible so InterstitialAdListener can show it once loaded; one instance is reused
     * for every load request.
     */
    InterstitialAd interstitialAd;
    private OnClickListener stopListener;


    /**
     * Backing list shared by reference with PingResultAdapter; it is created in onCreate, cleared
     * on each start and appended to by onPingResult, and each change is followed by an adapter
     * notify call.
     */
    private List<PingResult> pingResults;
    /**
     * Starts non-null, so the "select a server" message only appears if this is set to null.
     * The system property "pinger.address" stands in for 8.8.8.8 where it is set.
     */
    private String pingAddress = System.getProperty("pinger.address", "8.8.8.8");


    /**
     * Paints the button for isOn and installs the listener the next click should run; callers pass
     * stopListener with true and startListener with false.
     */
    private void setButtonAction(OnClickListener onClickListener, boolean isOn) {
        updateButtonState(isOn);
        btnStartPing.setOnClickListener(onClickListener);
    }


    /**
     * Clears the previous run's rows before asking PingerService to ping addr, passed as the
     * "addr" extra; if the service is already running, startService delivers the new intent to
     * that instance instead of creating a second one.
     */
    private void startPinging(String addr) {
        pingResults.clear();
        recyclerViewPing.getAdapter().notifyDataSetChanged();
        Intent pingServiceIntent = new Intent(this, PingerService.class);
        pingServiceIntent.putExtra("addr", addr);
        startService(pingServiceIntent);
    }

    /**
     * Changes only the icon and status text; the click listener must be switched separately by the
     * caller.
     */
    private void updateButtonState(boolean isOn) {
        if (isOn) {
            Log.d("MainActivity", "updateBtnState: power off");
            btnStartPing.setBackgroundResource(R.drawable.ic_power_on);
            tvPingStatus.setText("Pinger is on");
        } else {
            Log.d("MainActivity", "updateBtnState: power on");
            tvPingStatus.setText("Pinger is off");
            btnStartPing.setBackgroundResource(R.drawable.ic_power_off);
        }
    }

    /**
     * pos is the new item's index: with the first result getItemCount() is 1, so pos is 0 and no
     * scroll is needed; with five results pos is 4 and the list scrolls to the last row. The label
     * shows the latency followed by "ms", so a latency of 42 reads "42ms".
     */
    void onPingResult(String ping) {
        PingResult pingResult = new PingResult(ping);
        pingResults.add(pingResult);
        int pos = recyclerViewPing.getAdapter().getItemCount();
        pos--;
        if (pos > 0) recyclerViewPing.scrollToPosition(pos);
        adapter.notifyItemInserted(pos);
        tvPingMs.setText(String.format("%sms", pingResult.latency));
    }

    /**
     * Notification channels exist only from API 26, so older versions skip this. The channel id is
     * the package name, which notifications meant for it must use, and creating a channel with an
     * existing id does not add a second one.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Pinger Ping Notification";
            String description = "Notify about ping latency";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(getPackageName(), name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void setupClickListeners() {
        // The ad is attempted before the service is stopped; the button then goes back to the
        // start action.
        stopListener = v -> {
            showInterstitialAd();
            stopPinging();
            btnStartPing.setOnClickListener(startListener);
            updateButtonState(false);
            Snackbar.make(v, "Ping stopped", Snackbar.LENGTH_SHORT).show();
        };

        // Without an address only a hint is shown and the button keeps the start action; the ad is
        // attempted in both branches.
        startListener = v -> {
            if (pingAddress == null) {
                Snackbar.make(v, "Please select a server first", Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(v, "Started", Snackbar.LENGTH_SHORT).show();
                startPinging(pingAddress);
                btnStartPing.setOnClickListener(stopListener);
                updateButtonState(true);
            }
            showInterstitialAd();
        };

        OnClickListener onClickListener;
        boolean isOn;
        // Read once at setup, so an activity recreated while the pinger runs opens with the stop
        // action.
        if (PingerService.running) {
            onClickListener = stopListener;
            isOn = true;
        } else {
            onClickListener = startListener;
            isOn = false;
        }
        setButtonAction(onClickListener, isOn);
    }

    /**
     * A ready ad is shown at once and a fresh one is requested for the next click. Otherwise a
     * load starts and a wait dialog stays up until InterstitialAdListener shows the ad and
     * dismisses it, or dismisses it on failure; that listener replaces whatever listener
     * interstitialAd had.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
            interstitialAd.setAdListener(new InterstitialAdListener(MainActivity.this, progressDialog));
        }
    }

    /**
     * Only the list's visibility changes; pinging and result collection go on while it is hidden.
     */
    private void toggleAdvancedPanel() {
        if (recyclerViewPing.getVisibility() == View.VISIBLE)
            recyclerViewPing.setVisibility(View.GONE);
        else
            recyclerViewPing.setVisibility(View.VISIBLE);
    }

    /**
     * stopService ends the service however many start intents it has received.
     */
    private void stopPinging() {
        Intent intent = new Intent(this, PingerService.class);
        stopService(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();


        if (id == R.id.nav_share) {
            // The subject is the app's label, and the chooser lets the user pick the sending app.
            String shareSubject = getApplicationInfo().loadLabel(getPackageManager()).toString();
            String shareBody = "\nDownload this application to Fix PUBG Lag.\n\n"
                    + "https://play.google.com/store/apps/details?id="
                    + "com.example.antilagpinger" + "\n\n";

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Select application"));

        } else if (id == R.id.nav_more) {
            // The intent is limited to the package com.android.vending, so startActivity throws
            // ActivityNotFoundException on a device without it.
            String developerID = "0000000000000000000";
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://play.google.com/store/apps/dev?id=" + developerID));
            goToMarket.setPackage("com.android.vending");
            startActivity(goToMarket);
        }

        // Every item id, handled or not, closes the drawer and reports the selection as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills the view fields through MainActivity_ViewBinding; every view field used below is
        // null until this runs.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // Runs before pingResults exists; startListener, the only listener that touches it, can
        // only fire on a click after onCreate returns.
        setupClickListeners();

        pingResults = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewPing.setLayoutManager(linearLayoutManager);
        adapter = new PingResultAdapter(this, pingResults);
        recyclerViewPing.setAdapter(adapter);

        createNotificationChannel();
        // Holds this activity; it is registered for "PING_RESULT" below and unregistered in
        // onDestroy.
        pingReceiver = new PingReceiver(this);


        // interstitial ads
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interAds));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Until a click needs an ad, load failures of the interstitial are only logged.
        interstitialAd.setAdListener(new AdErrorListener());


        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdErrorListener());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PING_RESULT");
        // Local broadcasts stay inside the app and are delivered on the main thread, so
        // onPingResult can update views directly.
        LocalBroadcastManager.getInstance(this).registerReceiver(pingReceiver, intentFilter);

        String action = getIntent().getAction();
        // This must follow the interstitialAd setup, because stopListener calls showInterstitialAd
        // before it stops the service.
        if ("ACTION_CANCEL_NOTIFICATION".equals(action)) {
            stopListener.onClick(btnStartPing);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The notification's Stop action reaches an activity that is already open here.
        if ("ACTION_CANCEL_NOTIFICATION".equals(intent.getAction())) {
            stopListener.onClick(btnStartPing);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; otherwise the manager would keep this destroyed
        // activity and keep delivering results to it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pingReceiver);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_advance) {
            toggleAdvancedPanel();
        }
        // The superclass result is returned even when the toggle item was handled here.
        return super.onOptionsItemSelected(item);
    }


}
