/*
 * Connects CashApplyActivity's bound fields to views found under the given root, and sends clicks
 * on the back button and the add-account text to the activity's onClick. unbind reverses this by
 * nulling the activity's fields and removing the two click listeners. The required-view lookups
 * throw if an id is missing from the layout or has the wrong type.
 */
package com.fendanix.hiione.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendanix.hiione.R;
import com.fendanix.hiione.widgets.NestedListView;

public class CashApplyActivity_ViewBinding implements Unbinder {
  private CashApplyActivity target;

  /**
   * The two clickable views are kept here so unbind can detach their listeners after the
   * activity's fields are cleared.
   */
  private View titleBarBackView;

  private View addTvView;

  @UiThread
  public CashApplyActivity_ViewBinding(final CashApplyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_bar_back, "field 'titleBarBack' and method 'onClick'");
    target.titleBarBack = Utils.castView(view, R.id.title_bar_back, "field 'titleBarBack'", Button.class);
    titleBarBackView = view;
    // ButterKnife's debouncing listener calls doClick, which forwards to the activity's single
    // onClick; the switch there tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.titleBarMenu = Utils.findRequiredViewAsType(source, R.id.title_bar_menu, "field 'titleBarMenu'", Button.class);
    view = Utils.findRequiredView(source, R.id.addTv, "field 'addTv' and method 'onClick'");
    target.addTv = Utils.castView(view, R.id.addTv, "field 'addTv'", TextView.class);
    addTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cashGetText = Utils.findRequiredViewAsType(source, R.id.cash_get_text, "field 'cashGetText'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.accountListlv, "field 'listView'", NestedListView.class);
    target.selMoneyLl = Utils.findRequiredViewAsType(source, R.id.sel_money_ll, "field 'selMoneyLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashApplyActivity target = this.target;
    // A second unbind fails fast, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarBack = null;
    target.titleBarTitle = null;
    target.titleBarMenu = null;
    target.addTv = null;
    target.cashGetText = null;
    target.listView = null;
    target.selMoneyLl = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    titleBarBackView.setOnClickListener(null);
    titleBarBackView = null;
    addTvView.setOnClickListener(null);
    addTvView = null;
  }
}
