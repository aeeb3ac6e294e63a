package ml.shahidkamal.antilagpinger;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

/**
 * Writes MainActivity's view fields directly, so those fields cannot be private.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each field is filled from source by its layout id. The quoted names must match the
   * MainActivity fields they label.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.recyclerViewPing = a_2.b(source, R.id.rv_ping_list, "field 'recyclerViewPing'", RecyclerView.class);
    target.tvPingStatus = a_2.b(source, R.id.tv_ping_status, "field 'tvPingStatus'", TextView.class);
    target.tvPingMs = a_2.b(source, R.id.tv_ping_ms, "field 'tvPingMs'", TextView.class);
    target.btnStartPing = a_2.b(source, R.id.btn_start_ping, "field 'btnStartPing'", ImageButton.class);
    target.toolbar = a_2.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = a_2.b(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = a_2.b(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.adView = a_2.b(source, R.id.adView, "field 'adView'", AdView.class);
  }
}
