/*
 * Fills MymsgActivity's RecyclerView, back button and title fields from the layout by id, checking
 * that each view exists and has the right type. No click listeners are bound here, because the
 * activity sets its own back handler. unbind nulls the three fields once, and a second call throws
 * because the target has already been cleared.
 */
package com.fendanix.hiione.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendanix.hiione.R;

public class MymsgActivity_ViewBinding implements Unbinder {
  private MymsgActivity target;

  @UiThread
  public MymsgActivity_ViewBinding(MymsgActivity target, View source) {
    this.target = target;

    target.recyleView = Utils.findRequiredViewAsType(source, R.id.recyleView, "field 'recyleView'", RecyclerView.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", Button.class);
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MymsgActivity target = this.target;
    // A null target means unbind has already run, so the call fails instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyleView = null;
    target.titleBarBack = null;
    target.titleBarTitle = null;
  }
}
