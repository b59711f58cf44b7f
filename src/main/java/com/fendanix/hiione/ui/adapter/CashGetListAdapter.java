/*
 * Builds ListView rows for UserAccountBill items on the project's BaseAdapter. getView inflates
 * item_list_cash_get only when there is no view to recycle, and it caches a ButterKnife-bound
 * ViewHolder in the view's tag. It then sets the payer name from the bill at that position and
 * returns whatever BaseAdapter's getView returns. The protected constructor passes null for both
 * superclass arguments.
 */
package com.fendanix.hiione.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.base.BaseAdapter;
import com.fendanix.hiione.ui.model.UserAccountBill;

public class CashGetListAdapter extends BaseAdapter<UserAccountBill> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means nothing can be recycled; otherwise the tag already holds the
        // bound holder, which skips repeated view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_cash_get, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // items and inflater are inherited from BaseAdapter; get throws if position is out of
        // range.
        final UserAccountBill info = items.get(position);
        holder.nameTv.setText(info.getPayName());
        return super.getView(position, convertView, parent);
    }

    /**
     * Fields are package-private so the generated binding class can assign them directly.
     */
    static class ViewHolder {
        @BindView(R.id.timeTv)
        TextView timeTv;
        @BindView(R.id.nameTv)
        TextView nameTv;
        @BindView(R.id.phoneTv)
        TextView phoneTv;
        @BindView(R.id.statusTv)
        TextView statusTv;
        @BindView(R.id.statusImg)
        ImageView  statusImg;
        @BindView(R.id.dateTv)
        TextView dateTv;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    protected CashGetListAdapter() {
        super(null, null);
    }
}
