/*
 * Shows the user's withdrawal history as a paged list. loadPage posts a page number and appends
 * the returned bills. The adapter's load-more callback, and taps on the empty or error view, all
 * request the page stored in pageNum, which advances only after a successful load. On creation the
 * screen clears push notifications. On destruction it zeroes the stored cash-message count for the
 * logged-in user and broadcasts a zero-count cash MsgNewEvent.
 */
package com.fendanix.hiione.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.okhttp.request.PostRequest;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.adapter.CachListAdapter;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.ui.enums.MsgType;
import com.fendanix.hiione.ui.event.MsgNewEvent;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.ui.model.UserAccountBill;
import com.fendanix.hiione.ui.model.WithDrawListModel;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.SpCache;
import com.fendanix.hiione.widgets.MyloadMoreView;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class CashGetListActivity extends BaseActivity {


    @BindView(R.id.recyleView)
    RecyclerView recyleView;
    @BindView(R.id.title_bar_back)
    Button titleBarBack;
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    private List<UserAccountBill> bills = new ArrayList<>();
    private CachListAdapter adapter;
    /**
     * The next page to request, starting at 1. It is set from the server's reported page plus one,
     * so a failed load retries the same page.
     */
    private int pageNum = 1;
    private View emptyView;
    private View errorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashgetlist_msg);
        ButterKnife.bind(this);
        initViews();
        // Clears this app's notifications from the Xiaomi push client when the history is opened.
        MiPushClient.clearNotification(MyApplication.getAppContext());
        loadPage(pageNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUserModel user = MyApplication.getInstance().getLoginUser();
        if (user != null) {
            // The counter is stored per user, with the user's openId appended to the key; it is
            // skipped when no one is logged in.
            SpCache.put("SP_HIIONE_CASHMSGNUM_KEY" + user.getOpenId(), 0);
        }
        // Tells bus listeners that cash messages now have a count of 0.
        MsgNewEvent newEvent = new MsgNewEvent();
        newEvent.msgNum = 0L;
        newEvent.msgType = MsgType.cashMsg.getValue();
        RxBus.getInstance().send(newEvent);
    }

    private void initViews() {
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBarTitle.setText(getString(R.string.cash_get_list));
        adapter = new CachListAdapter(R.layout.item_list_cash_get, bills);
        adapter.openLoadAnimation();
        adapter.setNotDoAnimationCount(1);
        // Items slide in from the left as they load; the first item is excluded from the animation
        // by setNotDoAnimationCount(1).
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        recyleView.setLayoutManager(new LinearLayoutManager(this));
        recyleView.setAdapter(adapter);
        adapter.setLoadMoreView(new MyloadMoreView());
        // Triggered when the user scrolls to the load-more footer; it asks for the page after the
        // last loaded one.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage(pageNum);
            }
        });
        // Adds a vertical bounce effect to the list when it is scrolled past its ends.
        new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(recyleView), 1, 1, -2);
        // Inflated against the list's parent for layout params but not attached; the adapter shows
        // it later as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.page_empty_view, (ViewGroup) recyleView.getParent(), false);

        // Both the empty and error views retry the current page on tap.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPage(pageNum);
            }
        });

        errorView = getLayoutInflater().inflate(R.layout.page_error_view, (ViewGroup) recyleView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPage(pageNum);
            }
        });
    }


    /**
     * Shows the loading layout as the adapter's empty view first, so it is only visible while the
     * list has no items, then posts the page request.
     */
    public void loadPage(int page) {
        adapter.setEmptyView(R.layout.page_loading_view, (ViewGroup) recyleView.getParent());
        PostRequest request = OkHttpUtils.post("http://message.service.example/secret/withdrawalList")
                .tag(localClassName)
                .params("pageNum", page + "");
        request.execute(new CommonCallBack<LzyResponse<WithDrawListModel>>() {
            @Override
            public void onSuccess(LzyResponse<WithDrawListModel> result, Call call, Response response) {
                handleResponse(result, call, response);
            }

            public void handleResponse(LzyResponse<WithDrawListModel> response, Call call, Response httpResponse) {
                WithDrawListModel withDrawListModel = response.data;
                if (withDrawListModel != null) {
                    // Zero total pages means the user has no records at all, so the empty view
                    // replaces the loading view.
                    if (withDrawListModel.getPages() == 0) {
                        adapter.setEmptyView(emptyView);
                    } else {
                        // This case has pages reported but no items, so it ends load-more without
                        // changing pageNum.
                        if (withDrawListModel.getList() == null || withDrawListModel.getList().size() == 0) {
                            adapter.loadMoreEnd(true);
                            return;
                        }
                    }
                    // For example, if the server reports page 2, the next request asks for page 3.
                    pageNum = withDrawListModel.getPageNum() + 1;
                    adapter.addData(withDrawListModel.getList());
                    // The last page ends load-more; for example, with pages 3 and pageNum 3 the
                    // footer shows its end state.
                    if (withDrawListModel.getPages() == withDrawListModel.getPageNum()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }

                } else {
                    // A missing data body is handled like a network error: the error view is shown
                    // and the load-more footer is marked failed so it can be retried.
                    adapter.setEmptyView(errorView);
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                adapter.setEmptyView(errorView);
                adapter.loadMoreFail();
            }
        });
    }
}
