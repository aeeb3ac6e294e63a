/*
 * Connects MainActivity's package-visible view fields to the views of its layout and releases them
 * again. The constructor looks up each field's view by resource id under source and casts it to
 * the field's type. Utils.findRequiredViewAsType throws when an id is missing or has another type,
 * and the quoted field description goes into that error. unbind() sets every bound field and the
 * target to null, so nothing here keeps the views reachable afterwards.
 */
package ml.shahidkamal.antilagpinger;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.recyclerViewPing = Utils.findRequiredViewAsType(source, R.id.rv_ping_list, "field 'recyclerViewPing'", RecyclerView.class);
    target.tvPingStatus = Utils.findRequiredViewAsType(source, R.id.tv_ping_status, "field 'tvPingStatus'", TextView.class);
    target.tvPingMs = Utils.findRequiredViewAsType(source, R.id.tv_ping_ms, "field 'tvPingMs'", TextView.class);
    target.btnStartPing = Utils.findRequiredViewAsType(source, R.id.btn_start_ping, "field 'btnStartPing'", ImageButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  /**
   * interstitialAd, the listeners and the other non-view fields are not touched; the activity
   * manages them itself.
   */
  @Override
  public void unbind() {
    target.recyclerViewPing = null;
    target.tvPingStatus = null;
    target.tvPingMs = null;
    target.btnStartPing = null;
    target.toolbar = null;
    target.drawer = null;
    target.navigationView = null;
    target.adView = null;
    target = null;
  }
}
