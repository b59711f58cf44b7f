/*
 * Binds PersonCenterModel entries into personal-center rows. Each row shows a label, an img1 view
 * that is hidden only for the entry whose name equals the exit string resource, and a
 * message-count badge. The badge is hidden at zero and takes a different background for counts of
 * ten or more.
 */
package com.fendanix.hiione.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.model.PersonCenterModel;

import java.util.List;

public class PersonRecylAdapter extends BaseQuickAdapter<PersonCenterModel, BaseViewHolder> {

    public PersonRecylAdapter(int layoutResId, List<PersonCenterModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonCenterModel item) {
        helper.setText(R.id.tagTv, item.getName());
        helper.setText(R.id.msgTv, String.valueOf(item.getMsg()));
        TextView tv = helper.getView(R.id.msgTv);
        // The name is compared with the localized exit string, so the match follows the device
        // language; a null name throws here.
        if (item.getName().contentEquals(mContext.getString(R.string.exit))) {
            helper.getView(R.id.img1).setVisibility(View.INVISIBLE);
        }else{
            helper.getView(R.id.img1).setVisibility(View.VISIBLE);
        }
        // Worked cases: a count of 0 hides the badge, 7 uses circle_point, and 12 uses
        // msg_large_num_bg; a negative count also passes the < 10 test and gets the circle.
        if (item.getMsg() == 0) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(item.getMsg()));
            if (item.getMsg() < 10) {
                tv.setBackgroundResource(R.drawable.circle_point);
            } else {
                tv.setBackgroundResource(R.drawable.msg_large_num_bg);
            }
        }
    }
}
