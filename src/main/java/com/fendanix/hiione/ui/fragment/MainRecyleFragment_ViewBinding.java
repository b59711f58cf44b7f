/*
 * Binds the fragment's RecyclerView and SwipeRefreshLayout fields from the inflated view and
 * clears them again in unbind. findRequiredViewAsType throws if either id is missing or has
 * another type.
 */
package com.fendanix.hiione.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendanix.hiione.R;

public class MainRecyleFragment_ViewBinding implements Unbinder {
  private MainRecyleFragment target;

  @UiThread
  public MainRecyleFragment_ViewBinding(MainRecyleFragment target, View source) {
    this.target = target;

    target.recyleView = Utils.findRequiredViewAsType(source, R.id.recyleView, "field 'recyleView'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainRecyleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind call throws
    // IllegalStateException.
    this.target = null;

    target.recyleView = null;
    target.refreshlayout = null;
  }
}
