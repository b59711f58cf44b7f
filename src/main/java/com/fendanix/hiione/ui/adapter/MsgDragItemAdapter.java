/*
 * Binds stored NotifyMessage entities into rows of a drag-capable quick adapter. Each row shows a
 * time line that joins the formatted date and time with three spaces, and the message content. An
 * unread marker is visible only while the message is not read, and an arrow is visible only when
 * the message has a non-empty url.
 */
package com.fendanix.hiione.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.db.entity.NotifyMessage;
import com.fendanix.hiione.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class MsgDragItemAdapter extends BaseItemDraggableAdapter<NotifyMessage, BaseViewHolder> {
    public MsgDragItemAdapter(int layoutResId, List<NotifyMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyMessage item) {
        ((TextView) helper.getView(R.id.time_tv)).setText(DateUtils.formatDate(new Date(item.getTime())) + "   " + DateUtils.formatTime(new Date(item.getTime())));
        ((TextView) helper.getView(R.id.content_tv)).setText(item.getContent());
        // Both branches set visibility so a recycled row never keeps the previous message's read
        // marker.
        if(item.isRead()) {
            helper.getView(R.id.read_tv).setVisibility(View.INVISIBLE);

        } else {
            helper.getView(R.id.read_tv).setVisibility(View.VISIBLE);
        }
        // TextUtils.isEmpty treats null and "" alike, so both hide the arrow.
        if(!TextUtils.isEmpty(item.getUrl())) {
            helper.getView(R.id.arrow_img).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.arrow_img).setVisibility(View.INVISIBLE);
        }
    }
}
