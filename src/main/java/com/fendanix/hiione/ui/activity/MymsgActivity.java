/*
 * Shows the stored notification messages in a list whose items can be swiped away, dragged and
 * tapped. onCreate binds the views, builds the adapter over msgList, loads messages from DBUtils
 * and then registers with RxBus so that each MsgNewEvent is put at the top of the list. A swipe
 * deletes the item's database row. A tap marks the item read and opens HtmlActivity when the item
 * has a URL. Every onStop marks system messages read and broadcasts a zero count, and onDestroy
 * unregisters the data observer and the bus.
 */
package com.fendanix.hiione.ui.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.adapter.MsgDragItemAdapter;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.ui.db.DBUtils;
import com.fendanix.hiione.ui.db.entity.NotifyMessage;
import com.fendanix.hiione.ui.enums.MsgType;
import com.fendanix.hiione.ui.event.MsgNewEvent;
import com.fendanix.hiione.utils.Log;
import com.fendanix.hiione.utils.umeng.UmengUtils;

import java.util.ArrayList;
import java.util.List;

public class MymsgActivity extends BaseActivity {

  @BindView(R.id.title_bar_back)
  Button titleBarBack;
  @BindView(R.id.title_bar_title)
  TextView titleBarTitle;
  @BindView(R.id.recyleView)
  RecyclerView recyleView;

  private MsgDragItemAdapter msgAdapter;

  private View emptyView;

  private ItemTouchHelper itemTouchHelper;

  private ItemDragAndSwipeCallback dragSwipeCallback;

  /**
   * This list is handed to the adapter, and the swipe and click listeners read items from it by
   * adapter position, so it has to stay in step with what the adapter shows.
   */
  private List<NotifyMessage> msgList = new ArrayList<>();

  /**
   * Only range changes are watched: when the list is empty after a change, the empty page is shown
   * again.
   */
  private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      super.onItemRangeChanged(positionStart, itemCount);
      if (msgList.size() == 0) {
        msgAdapter.setEmptyView(emptyView);
      }
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_msg);

    ButterKnife.bind(this);

    initView();
    // A null or empty result from the database shows the empty page instead of adding data.
    List<NotifyMessage> datas = DBUtils.queryMessages();
    if (datas != null && datas.size() > 0) {
      msgAdapter.addData(datas);
    } else {
      msgAdapter.setEmptyView(emptyView);
    }
    // Registering after initView means msgAdapter already exists when onMsgNewEvent first runs.
    RxBus.getInstance().register(this);
    msgAdapter.registerAdapterDataObserver(adapterDataObserver);
  }

  /**
   * 初始化views
   */
  private void initView() {
    titleBarTitle.setText(getString(R.string.my_msg));
    titleBarBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // The empty page is inflated against the RecyclerView's parent to get layout params, with
    // attachToRoot false, so the adapter can place it itself.
    emptyView = getLayoutInflater().inflate(R.layout.page_empty_view, (ViewGroup) recyleView.getParent(), false);

    recyleView.setLayoutManager(new LinearLayoutManager(this));
    msgAdapter = new MsgDragItemAdapter(R.layout.item_list_my_msg, msgList);
    // The callback wraps the adapter, and attaching the helper to the RecyclerView is what turns
    // touch gestures into drag and swipe calls on it.
    dragSwipeCallback = new ItemDragAndSwipeCallback(msgAdapter);
    itemTouchHelper = new ItemTouchHelper(dragSwipeCallback);
    itemTouchHelper.attachToRecyclerView(recyleView);
    // Items can be swiped both toward the start and toward the end.
    dragSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
    msgAdapter.enableSwipeItem();
    msgAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
      @Override
      public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
      }

      @Override
      public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
      }

      @Override
      public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
        Log.log(localClassName, "onItemSwiped" + pos);
        // The database row is removed by the swiped item's id and looked up in msgList at the
        // swiped position.
        DBUtils.deleteMessage(msgList.get(pos).getId());
      }

      @Override
      public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        // Fills the space behind an item with the title colour while it is being swiped.
        canvas.drawColor(ContextCompat.getColor(activity, R.color.color_title_sel));
      }
    });

    msgAdapter.enableDragItem(itemTouchHelper);
    // The first three items are shown without the alpha-in load animation set below.
    msgAdapter.setNotDoAnimationCount(3);
    msgAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    msgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UmengUtils.onEvent(activity, UmengUtils.msgSystemClick);
        // Only the in-memory item is flagged read here, and the list is refreshed only when the
        // flag actually changes.
        if (!msgList.get(position).isRead()) {
          msgList.get(position).setRead(true);
          adapter.notifyDataSetChanged();
        }
        // Items with an empty URL get no new screen; otherwise the whole item goes to HtmlActivity
        // as a Serializable under "extra_data_key".
        if (!TextUtils.isEmpty(msgList.get(position).getUrl())) {
          Bundle bundle = new Bundle();
          bundle.putSerializable("extra_data_key", msgList.get(position));
          openActivity(HtmlActivity.class, bundle);
        }
      }
    });
    recyleView.setAdapter(msgAdapter);
  }

  @RegisterBus
  public void onMsgNewEvent(MsgNewEvent event) {
    // Events without a message are ignored, so nothing null is added to the list.
    if (event == null || event.message == null) {
      return;
    }
    // Inserting at index 0 puts the newest message first.
    msgAdapter.addData(0, event.message);
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Runs on every stop, not only on finish. Leaving the screen by any route marks system
    // messages read and sends a system-type MsgNewEvent with msgNum 0.
    DBUtils.markSystemMessagesRead();
    MsgNewEvent msgNewEvent = new MsgNewEvent();
    msgNewEvent.msgNum = 0L;
    msgNewEvent.msgType = MsgType.systemMsg.getValue();

    RxBus.getInstance().send(msgNewEvent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The observer and the bus registration made in onCreate are removed here, so events no longer
    // reach this finished activity.
    msgAdapter.unregisterAdapterDataObserver(adapterDataObserver);
    RxBus.getInstance().unRegister(this);
  }
}
