/*
 * Assigns CashGetListActivity's three bound fields from views under the given root and nulls them
 * again in unbind. The lookups throw if a view is missing or has the wrong type. No click
 * listeners are bound here; the activity sets its own.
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

public class CashGetListActivity_ViewBinding implements Unbinder {
  private CashGetListActivity target;

  @UiThread
  public CashGetListActivity_ViewBinding(CashGetListActivity target, View source) {
    this.target = target;

    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", Button.class);
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.recyleView = Utils.findRequiredViewAsType(source, R.id.recyleView, "field 'recyleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashGetListActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarBack = null;
    target.titleBarTitle = null;
    target.recyleView = null;
  }
}
