/*
 * Fills the six view fields of CashGetListAdapter.ViewHolder by looking up each id inside the
 * row's source view and casting it to TextView or ImageView. The lookup fails if an id is missing
 * or the view has another type. unbind nulls the same six fields and works only once. Because no
 * listeners are attached here, unbinding only drops the view references.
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

public class CashGetListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CashGetListAdapter.ViewHolder target;

    @UiThread
    public CashGetListAdapter$ViewHolder_ViewBinding(CashGetListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType combines the lookup with a checked cast, and it uses the
        // description string in its exception message.
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phoneTv, "field 'phoneTv'", TextView.class);
        target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'statusTv'", TextView.class);
        target.statusImg = Utils.findRequiredViewAsType(source, R.id.statusImg, "field 'statusImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CashGetListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the stored target first means a second unbind throws at the check above instead
        // of silently repeating.
        this.target = null;

        target.dateTv = null;
        target.timeTv = null;
        target.nameTv = null;
        target.phoneTv = null;
        target.statusTv = null;
        target.statusImg = null;
    }
}
