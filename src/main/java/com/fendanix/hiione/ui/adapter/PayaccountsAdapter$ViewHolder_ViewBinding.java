/*
 * Assigns the four views of PayaccountsAdapter.ViewHolder by id from the row view, using
 * type-checked lookups that fail on missing or mismatched views. unbind clears the same four
 * fields. The target reference also serves as the bound flag: unbind nulls it first, so calling
 * unbind a second time throws IllegalStateException.
 */
package com.fendanix.hiione.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendanix.hiione.R;

public class PayaccountsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PayaccountsAdapter.ViewHolder target;

    @UiThread
    public PayaccountsAdapter$ViewHolder_ViewBinding(PayaccountsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each description string appears only in the exception thrown when that view is missing
        // or has another type.
        target.myNameTxt = Utils.findRequiredViewAsType(source, R.id.my_name_txt, "field 'myNameTxt'", TextView.class);
        target.myTelphoneTxt = Utils.findRequiredViewAsType(source, R.id.my_telphone_txt, "field 'myTelphoneTxt'", TextView.class);
        target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'selectImg'", ImageView.class);
        target.payTypeTv = Utils.findRequiredViewAsType(source, R.id.pay_type_tv, "field 'payTypeTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayaccountsAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran on this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myNameTxt = null;
        target.myTelphoneTxt = null;
        target.selectImg = null;
        target.payTypeTv = null;
    }
}
