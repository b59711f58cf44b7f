/*
 * Connects RegisterActivity's fields to the views of an inflated layout and routes clicks to its
 * onClick. The constructor looks up each id in source, casts the view to the field's type and
 * assigns it to the target. The five clickable views also get a DebouncingOnClickListener that
 * forwards to target.onClick, and they are kept in this object's own fields. unbind reverses this:
 * it clears the activity reference, nulls every target field and detaches the five listeners, and
 * a second call throws.
 */
package com.fendanix.hiione.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendanix.hiione.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind and is null afterwards, which is how a repeated unbind is
     * detected.
     */
    private RegisterActivity target;

    /**
     * Views with click listeners, kept so unbind can detach them after the activity's fields are
     * nulled. title_bar_back has no activity field, so viewTitleBarBack is its only reference
     * here.
     */
    private View viewRootRl;
    private View viewGetTv;
    private View viewRegisterTv;
    private View viewLoginTv;
    private View viewTitleBarBack;

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.nickEt = Utils.findRequiredViewAsType(source, R.id.nickEt, "field 'nickEt'", EditText.class);
        target.passEt = Utils.findRequiredViewAsType(source, R.id.passEt, "field 'passEt'", EditText.class);
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
        target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
        // Each clickable view is found once, cast to its field type and given a listener that
        // forwards to target.onClick, where the view id selects the action.
        view = Utils.findRequiredView(source, R.id.getTv, "field 'getTv' and method 'onClick'");
        target.getTv = Utils.castView(view, R.id.getTv, "field 'getTv'", TextView.class);
        viewGetTv = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has
        // finished on the main thread, which damps double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.registerTv, "field 'registerTv' and method 'onClick'");
        target.registerTv = Utils.castView(view, R.id.registerTv, "field 'registerTv'", TextView.class);
        viewRegisterTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.loginTv, "field 'loginTv' and method 'onClick'");
        target.loginTv = Utils.castView(view, R.id.loginTv, "field 'loginTv'", TextView.class);
        viewLoginTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The WeChat and QQ icons get no listener here; RegisterActivity.initViews attaches its
        // own click handlers to them.
        target.wxImg = Utils.findRequiredViewAsType(source, R.id.wx_img, "field 'wxImg'", ImageView.class);
        target.qqImg = Utils.findRequiredViewAsType(source, R.id.qq_img, "field 'qqImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.root_rl, "field 'rootRl' and method 'onClick'");
        target.rootRl = Utils.castView(view, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
        viewRootRl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.titleBarLine = Utils.findRequiredView(source, R.id.title_bar_line, "field 'titleBarLine'");
        // The back button is looked up only for its click listener; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.title_bar_back, "method 'onClick'");
        viewTitleBarBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // A second unbind finds target already null and throws instead of touching cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nickEt = null;
        target.passEt = null;
        target.phoneEt = null;
        target.codeEt = null;
        target.getTv = null;
        target.registerTv = null;
        target.loginTv = null;
        target.wxImg = null;
        target.qqImg = null;
        target.rootRl = null;
        target.titleBarLine = null;

        // Detaching the listeners drops the views' references to this binding and, through it, to
        // the activity.
        viewGetTv.setOnClickListener(null);
        viewGetTv = null;
        viewRegisterTv.setOnClickListener(null);
        viewRegisterTv = null;
        viewLoginTv.setOnClickListener(null);
        viewLoginTv = null;
        viewRootRl.setOnClickListener(null);
        viewRootRl = null;
        viewTitleBarBack.setOnClickListener(null);
        viewTitleBarBack = null;
    }
}
