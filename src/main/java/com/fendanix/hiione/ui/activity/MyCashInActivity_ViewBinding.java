/*
 * Binds the views of MyCashInActivity's layout to the activity's fields and sends clicks on the
 * back button, the withdraw row and the record row to the activity's onClick. The constructor
 * finds each required view by id and casts it to the field's type. For each clickable view it also
 * keeps a reference here, so that unbind can remove the listener later. unbind works only once: it
 * clears the target first, nulls the activity's fields and then detaches the three listeners, and
 * a second call throws.
 */
package com.fendanix.hiione.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendanix.hiione.R;

public class MyCashInActivity_ViewBinding implements Unbinder {
  private MyCashInActivity target;

  /**
   * The clickable views are kept in their own fields because unbind must still reach them after
   * the activity's fields are set to null.
   */
  private View titleBarBackView;

  private View withDrawView;

  private View drawRecordView;

  @UiThread
  public MyCashInActivity_ViewBinding(MyCashInActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_bar_back, "field 'titleBarBack' and method 'onClick'");
    target.titleBarBack = Utils.castView(view, R.id.title_bar_back, "field 'titleBarBack'", Button.class);
    titleBarBackView = view;
    // ButterKnife's debouncing listener drops further clicks on bound views until the main thread
    // has run its reset, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.moneyValueTxt = Utils.findRequiredViewAsType(source, R.id.money_value_txt, "field 'moneyValueTxt'", TextView.class);
    target.myTelphoneTxt = Utils.findRequiredViewAsType(source, R.id.my_telphone_txt, "field 'myTelphoneTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.with_draw_layout, "field 'withDrawLayout' and method 'onClick'");
    target.withDrawLayout = Utils.castView(view, R.id.with_draw_layout, "field 'withDrawLayout'", RelativeLayout.class);
    withDrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.draw_record_layout, "field 'drawRecordLayout' and method 'onClick'");
    target.drawRecordLayout = Utils.castView(view, R.id.draw_record_layout, "field 'drawRecordLayout'", RelativeLayout.class);
    drawRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msgTv, "field 'msgTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCashInActivity target = this.target;
    // Clearing target before the other work is what makes a repeated unbind fail here instead of
    // touching already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarBack = null;
    target.titleBarTitle = null;
    target.moneyValueTxt = null;
    target.myTelphoneTxt = null;
    target.withDrawLayout = null;
    target.drawRecordLayout = null;
    target.msgTv = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    titleBarBackView.setOnClickListener(null);
    titleBarBackView = null;
    withDrawView.setOnClickListener(null);
    withDrawView = null;
    drawRecordView.setOnClickListener(null);
    drawRecordView = null;
  }
}
