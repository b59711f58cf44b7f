/*
 * Binds the activity's package-visible view fields to the views with matching ids in the inflated
 * layout. A missing view or one of the wrong type fails with a message that names the field. The
 * back button also gets a debouncing click listener that calls the activity's onClick. unbind
 * nulls every bound field and removes that listener, and it may run only once.
 */
package com.fendanix.hiione.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.fendanix.hiione.R;
import com.fendanix.hiione.widgets.BaseWebView;
import com.fendanix.hiione.widgets.KeyboardRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdvertDetailActivity_ViewBinding implements Unbinder {
  private AdvertDetailActivity target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View titleBarBackView;

  @UiThread
  public AdvertDetailActivity_ViewBinding(final AdvertDetailActivity target, View source) {
    this.target = target;

    View view;
    target.progressloadingbarpx = Utils.findRequiredViewAsType(source, R.id.progressloadingbarpx, "field 'progressloadingbarpx'", CircleProgressBar.class);
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.headIcon, "field 'headIcon'", CircleImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.share_img = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'share_img'", ImageView.class);
    target.editTxt = Utils.findRequiredViewAsType(source, R.id.edit_txt, "field 'editTxt'", EditText.class);
    target.editRl = Utils.findRequiredViewAsType(source, R.id.editRl, "field 'editRl'", RelativeLayout.class);
    target.norRl = Utils.findRequiredViewAsType(source, R.id.norRl, "field 'norRl'", RelativeLayout.class);
    target.keyboardRl = Utils.findRequiredViewAsType(source, R.id.keyboardRl, "field 'keyboardRl'", KeyboardRelativeLayout.class);
    target.progressWebView = Utils.findRequiredViewAsType(source, R.id.progressWebView, "field 'progressWebView'", BaseWebView.class);
    // The back button is looked up as a plain View first, so the same view both gets the listener
    // and is cast into the field.
    view = Utils.findRequiredView(source, R.id.title_bar_back, "field 'titleBarBack' and method 'onClick'");
    target.titleBarBack = Utils.castView(view, R.id.title_bar_back, "field 'titleBarBack'", Button.class);
    titleBarBackView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive too close together, so a double
    // tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.personRl = Utils.findRequiredViewAsType(source, R.id.person_rl, "field 'personRl'", RelativeLayout.class);
    target.editCommentFl = Utils.findRequiredViewAsType(source, R.id.iconfl, "field 'editCommentFl'", RelativeLayout.class);
    target.nestScrollview = Utils.findRequiredViewAsType(source, R.id.nestScrollview, "field 'nestScrollview'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertDetailActivity target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressloadingbarpx = null;
    target.headIcon = null;
    target.titleTv = null;
    target.share_img = null;
    target.editTxt = null;
    target.editRl = null;
    target.norRl = null;
    target.keyboardRl = null;
    target.progressWebView = null;
    target.titleBarBack = null;
    target.personRl = null;
    target.editCommentFl = null;
    target.nestScrollview = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // listener.
    titleBarBackView.setOnClickListener(null);
    titleBarBackView = null;
  }
}
