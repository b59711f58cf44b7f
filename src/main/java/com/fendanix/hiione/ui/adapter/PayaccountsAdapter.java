/*
 * Lists VUserAccountPayinfo payment accounts in a ListView. Each row is inflated from
 * item_pay_account only when no view can be recycled, and its ViewHolder is cached in the view
 * tag. The row is then filled with the payer name and phone. The activity and data list go to
 * BaseAdapter, which supplies the inflater and items used here.
 */
package com.fendanix.hiione.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.base.BaseAdapter;
import com.fendanix.hiione.ui.model.VUserAccountPayinfo;

import java.util.List;

public class PayaccountsAdapter extends BaseAdapter<VUserAccountPayinfo> {

    public PayaccountsAdapter(Activity context, List<VUserAccountPayinfo> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Reusing convertView with its tagged holder avoids inflating and binding again on each
        // scroll.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pay_account, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // items.get throws if position is outside the list passed to the constructor.
        final VUserAccountPayinfo info = items.get(position);
        holder.myNameTxt.setText(info.getPayName());
        holder.myTelphoneTxt.setText(info.getPhone());
        // Every row gets the selected drawable, whatever its account.
        holder.selectImg.setImageResource(R.drawable.selected);
        // The recycled or newly inflated row is returned directly, so the text set above is what
        // the list shows.
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.my_name_txt)
        TextView myNameTxt;
        @BindView(R.id.pay_type_tv)
        TextView payTypeTv;
        @BindView(R.id.my_telphone_txt)
        TextView myTelphoneTxt;
        @BindView(R.id.select_img)
        ImageView selectImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
