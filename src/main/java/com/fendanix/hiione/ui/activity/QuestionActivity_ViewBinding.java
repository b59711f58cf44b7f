/*
 * Binds QuestionActivity's list, cancel, confirm and company views to its fields and sends cancel
 * and confirm clicks to the activity's onClick. The constructor finds each view by id and checks
 * it exists, then casts it to its field's type. The two clickable views are also kept here so
 * their listeners can be removed. unbind clears the target first, nulls the four activity fields,
 * and then detaches both listeners; calling it again throws.
 */
package com.fendanix.hiione.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendanix.hiione.R;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  /**
   * Kept apart from the activity's fields so that unbind can still detach the listeners after
   * those fields are nulled.
   */
  private View cancleView;

  private View confirmView;

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    this.target = target;

    View view;
    target.recyleView = Utils.findRequiredViewAsType(source, R.id.recyleView, "field 'recyleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancleTv, "field 'cancleTv' and method 'onClick'");
    target.cancleTv = Utils.castView(view, R.id.cancleTv, "field 'cancleTv'", TextView.class);
    cancleView = view;
    // The debouncing listener drops further clicks on bound views until the main thread has run
    // its reset, so a fast double tap on confirm does not start two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmTv, "field 'confirmTv' and method 'onClick'");
    target.confirmTv = Utils.castView(view, R.id.confirmTv, "field 'confirmTv'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.companyTv = Utils.findRequiredViewAsType(source, R.id.companyTv, "field 'companyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionActivity target = this.target;
    // Taking target into a local variable and clearing the field first makes a second unbind fail
    // at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyleView = null;
    target.cancleTv = null;
    target.confirmTv = null;
    target.companyTv = null;

    // Detaching the listeners releases the anonymous classes that refer to the activity.
    cancleView.setOnClickListener(null);
    cancleView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
