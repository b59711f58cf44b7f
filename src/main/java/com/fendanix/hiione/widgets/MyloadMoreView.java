package com.fendanix.hiione.widgets;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.fendanix.hiione.R;

/**
 * The lists' paging footer: a spinner while the next page loads, "加载失败，点击重试" after a
 * failure, "没有更多了" at the end.
 */
public class MyloadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
