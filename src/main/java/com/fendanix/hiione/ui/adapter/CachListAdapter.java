/*
 * Binds a UserAccountBill into a row: date and time both formatted from the bill's timestamp, pay
 * account, amount with a yuan suffix, the audit name, and a status icon chosen from the bill's
 * status.
 */
package com.fendanix.hiione.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.enums.CashType;
import com.fendanix.hiione.ui.model.UserAccountBill;
import com.fendanix.hiione.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class CachListAdapter extends BaseQuickAdapter<UserAccountBill, BaseViewHolder> {
    public CachListAdapter(int layoutResId, List<UserAccountBill> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAccountBill item) {
        helper.setText(R.id.dateTv, DateUtils.formatDate(new Date(item.getTime())));
        helper.setText(R.id.timeTv, DateUtils.formatTime(new Date(item.getTime())));
        helper.setText(R.id.phoneTv, item.getPayAccount());
        helper.setText(R.id.moneyTv, String.valueOf(item.getAmount()) + "元");
        // The time icon is the default, and it is replaced only for completed bills, so the delay,
        // refuse and getting branches keep it together with the audit name.
        helper.setImageResource(R.id.statusImg, R.drawable.time);
        helper.setText(R.id.statusTv, item.getAuditName());
        // Status is compared with CashType ordinals, so reordering the enum's constants changes
        // which status matches.
        if (item.getStatus() == CashType.complete.ordinal()) {
            helper.setImageResource(R.id.statusImg, R.drawable.yes);
        } else if (item.getStatus() == CashType.delay.ordinal()) {

        } else if (item.getStatus() == CashType.refuse.ordinal()) {

        } else if (item.getStatus() == CashType.getting.ordinal()) {

        } else {
            // Any status not matched above replaces the audit name with "未知" ("unknown").
            helper.setText(R.id.statusTv, "未知");
        }
    }
}
