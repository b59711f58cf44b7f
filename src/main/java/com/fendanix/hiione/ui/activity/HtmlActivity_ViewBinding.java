/*
 * Connects HtmlActivity's annotated view fields to the views found under a source view, and clears
 * them again on unbind. The constructor must run after the layout is set. A missing id or a view
 * of the wrong type makes the lookup throw, with the field name in the message.
 */
package com.fendanix.hiione.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.fendanix.hiione.R;
import com.fendanix.hiione.widgets.BaseWebView;

public class HtmlActivity_ViewBinding implements Unbinder {
  private HtmlActivity target;

  @UiThread
  public HtmlActivity_ViewBinding(HtmlActivity target, View source) {
    this.target = target;

    // Each call finds the view by id and casts it to the field's type in one step.
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", Button.class);
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BaseWebView.class);
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'circleProgressBar'", CircleProgressBar.class);
    target.resultRl = Utils.findRequiredViewAsType(source, R.id.result_rl, "field 'resultRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HtmlActivity target = this.target;
    // unbind works only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views.
    target.titleBarBack = null;
    target.titleBarTitle = null;
    target.webView = null;
    target.circleProgressBar = null;
    target.resultRl = null;
  }
}
