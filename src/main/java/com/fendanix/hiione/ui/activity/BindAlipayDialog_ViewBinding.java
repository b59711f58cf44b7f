/*
 * Wires BindAlipayDialog's views and clicks. The constructor looks up each view in the source
 * layout and assigns it to the activity's field. The three buttons also get debouncing listeners
 * that forward to the activity's onClick. unbind clears those fields and listeners and may run
 * only once.
 */
package com.fendanix.hiione.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendanix.hiione.R;

public class BindAlipayDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private BindAlipayDialog target;

    private View viewVrifyCode;
    private View viewCancel;
    private View viewSubmit;

    @UiThread
    public BindAlipayDialog_ViewBinding(final BindAlipayDialog target, View source) {
        this.target = target;

        // A required view missing from the layout throws, and the quoted description names the
        // field in that error message.
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
        target.etAccountAlipay = Utils.findRequiredViewAsType(source, R.id.et_account_alipay, "field 'etAccountAlipay'", EditText.class);
        target.etTelno = Utils.findRequiredViewAsType(source, R.id.et_telno, "field 'etTelno'", EditText.class);
        target.etVrifyCode = Utils.findRequiredViewAsType(source, R.id.et_vrify_code, "field 'etVrifyCode'", EditText.class);

        View view;
        // One lookup feeds both the button field and its click listener, and the view is kept so
        // unbind can detach that listener.
        view = Utils.findRequiredView(source, R.id.btn_vrify_code, "field 'btnVrifyCode' and method 'onClick'");
        target.btnVrifyCode = Utils.castView(view, R.id.btn_vrify_code, "field 'btnVrifyCode'", Button.class);
        viewVrifyCode = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View view) {
                        target.onClick(view);
                    }
                });

        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        viewCancel = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View view) {
                        target.onClick(view);
                    }
                });

        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        viewSubmit = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View view) {
                        target.onClick(view);
                    }
                });
    }

    @Override
    @CallSuper
    public void unbind() {
        BindAlipayDialog target = this.target;
        // A second call throws IllegalStateException because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUsername = null;
        target.etAccountAlipay = null;
        target.etTelno = null;
        target.etVrifyCode = null;
        target.btnVrifyCode = null;
        target.btnCancel = null;
        target.btnSubmit = null;

        // Removing the listeners drops the reference each one holds to the activity through the
        // captured target.
        viewVrifyCode.setOnClickListener(null);
        viewVrifyCode = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
