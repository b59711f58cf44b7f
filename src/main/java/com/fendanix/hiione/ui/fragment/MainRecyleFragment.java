/*
 * Shows a pull-to-refresh, paged article feed, with a separate list of top articles drawn as
 * adapter header rows. loadData builds the list and starts requestArticles, which reads a cached
 * page first and then the network. The cached page is shown once, and its items are removed when
 * the fresh page is prepended. loadMoreArticles appends older pages and always goes to the
 * network. Both requests share postArticleId and autoPostArticleId: each success replaces
 * postArticleId with the server's value, and autoPostArticleId is recomputed from the shown
 * articles before every call.
 */
package com.fendanix.hiione.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.okhttp.cache.CacheMode;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.activity.AdvertDetailActivity;
import com.fendanix.hiione.ui.adapter.AnimationAdapter;
import com.fendanix.hiione.ui.base.BaseMyFragment;
import com.fendanix.hiione.ui.listener.CheckLogInOnItemClickListener;
import com.fendanix.hiione.ui.model.ArticlePost;
import com.fendanix.hiione.ui.model.ArticlePostList;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.ui.model.VPostFile;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.Log;
import com.fendanix.hiione.utils.StringUtils;
import com.fendanix.hiione.utils.imgloader.ILFactory;
import com.fendanix.hiione.utils.imgloader.ILoader;
import com.fendanix.hiione.widgets.MyloadMoreView;


import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MainRecyleFragment extends BaseMyFragment {

    @BindView(R.id.recyleView)
    RecyclerView recyleView;
    @BindView(R.id.refreshlayout)
    SwipeRefreshLayout refreshlayout;

    /**
     * Handed to the adapter at setup; the item click and the id lookups in both requests read from
     * it.
     */
    private List<ArticlePost> articles = new ArrayList<>();
    private AnimationAdapter adapter;
    private View errorView;
    /**
     * Server-supplied cursor, "0" until the first response; each successful refresh or load-more
     * overwrites it with data.getPostArticleId().
     */
    private String postArticleId = "0";
    /**
     * Recomputed before each request: the newest shown article id on refresh, the oldest on
     * load-more, or "0" when nothing is shown.
     */
    private String autoPostArticleId = "0";
    /**
     * Set when the first cached page is shown, so later cache hits never add rows again.
     */
    private boolean cacheLoaded = false;
    /**
     * Kept so that the fresh network page can remove these same entries before it is prepended.
     */
    private List<ArticlePost> cachedArticles = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unRegister in onDestroy, so the fragment is on the bus only between these
        // two callbacks.
        RxBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unRegister(this);
    }

    @SuppressLint("ValidFragment")
    public MainRecyleFragment() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = MainRecyleFragment.class.getSimpleName();
        // Inflated with a null parent, so layout params declared on the root in XML are not
        // applied.
        View contentView = inflater.inflate(R.layout.fragment_recyle_main_layout, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        setupRecyclerView();

        // Runs from the view's message queue after the current pass, then shows the spinner and
        // fetches the first page.
        refreshlayout.post(new Runnable() {
            @Override
            public void run() {
                refreshlayout.setRefreshing(true);
                requestArticles();
            }
        });

    }

    private void setupRecyclerView() {
        // Used as the empty view when the first load fails; tapping it retries through the same
        // refresh path as a swipe.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.page_error_view,
                (ViewGroup) recyleView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshlayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.setRefreshing(true);
                        requestArticles();
                    }
                });
            }
        });
        adapter = new AnimationAdapter(R.layout.item_list_main_layout, articles);
        adapter.openLoadAnimation();
        // The first three items skip the scale-in animation, and isFirstOnly(false) lets it run
        // again each time an item comes back into view.
        adapter.setNotDoAnimationCount(3);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
        recyleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyleView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CheckLogInOnItemClickListener(getActivity(), false) {
            @Override
            public void onClickItem(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), AdvertDetailActivity.class);
                intent.putExtra("extra_articleid_key", articles.get(position));
                startActivity(intent);
            }
        });

        // loadMoreArticles must end with loadMoreComplete, loadMoreEnd or loadMoreFail, so the
        // footer leaves its loading state.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreArticles();
            }
        }, recyleView);

        adapter.setLoadMoreView(new MyloadMoreView());

        refreshlayout.setColorSchemeColors(Color.RED, Color.BLUE);
        // A swipe-down refresh uses the same request as the first load.
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestArticles();
            }
        });
    }

    //构建请求key
    private String buildCacheKey(String postId, String autoId) {

        // Fallback account name when nobody is logged in, so all guests share one cache key for
        // each id pair.
        String accountName = "app_no_login_user_account";
        LoginUserModel um = MyApplication.getInstance().getLoginUser();
        if (um != null) {
            accountName = um.getOpenId();
        }
        // The key string joins the endpoint, both ids and the account's openId, so every id pair
        // for each account gets its own cache entry.
        String unique = "http://message.app.example/secret/findPagingArticleList" + "?postId="
                + postId + "&autoPostId=" + autoId + "&email=" + accountName;
        // Only the StringUtils.hash result is used as the cache key, not the raw string.
        String md5Key = StringUtils.hash(unique);
        Log.log(pageName, "cachekey:" + md5Key);
        return md5Key;
    }

    /**
     * Brings the number of header rows to exactly datas.size() and then binds each row to its
     * article. For example, 5 rows and 3 top articles removes 2 rows, while 1 row and 3 articles
     * adds 2. A null or empty list removes all headers.
     */
    private void updateHeaderViews(List<ArticlePost> datas) {

        if (datas != null && datas.size() != 0) {

            // A count of 1 means the header container is present; its children are the individual
            // header rows.
            if (adapter.getHeaderLayoutCount() == 1) {

                int headerViewCounts = adapter.getHeaderLayout().getChildCount();
                if (headerViewCounts > datas.size()) {  //要删除旧的头部view
                    int removeCount = headerViewCounts - datas.size();
                    for (int i = 0; i < removeCount; i++) {
                        // Index 0 is removed each time, so the leading rows go and the remaining
                        // rows shift down.
                        adapter.removeHeaderView(adapter.getHeaderLayout().getChildAt(0));
                    }
                } else if (headerViewCounts < datas.size()) {
                    int addCount = datas.size() - headerViewCounts;
                    for (int i = 0; i < addCount; i++) {
                        // New rows are appended. Their listener reads the ArticlePost from the
                        // view tag set below, so it follows whichever article the row holds at the
                        // time of the click.
                        adapter.addHeaderView(createHeaderView(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), AdvertDetailActivity.class);
                                intent.putExtra("extra_articleid_key", (ArticlePost) view.getTag());
                                startActivity(intent);
                            }
                        }));
                    }
                }

            } else {  //添加
                // No header container yet, so one row is created for each top article.
                for (int i = 0; i < datas.size(); i++) {
                    adapter.addHeaderView(createHeaderView(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), AdvertDetailActivity.class);
                            intent.putExtra("extra_articleid_key", (ArticlePost) view.getTag());
                            startActivity(intent);
                        }
                    }));
                }
            }

            // Row i is bound to datas.get(i); this works because the child count now equals
            // datas.size().
            for (int i = datas.size() - 1; i >= 0; i--) {  //倒序设置
                ArticlePost item = datas.get(i);
                View headerView = adapter.getHeaderLayout().getChildAt(i);
                headerView.setTag(item);
                TextView title = headerView.findViewById(R.id.title);
                ImageView img = headerView.findViewById(R.id.img);
                // Only the first header row hides its divider.
                if (i == 0)  //设置头部第一个不显示分割线
                    headerView.findViewById(R.id.dividerView).setVisibility(View.GONE);
                else
                    headerView.findViewById(R.id.dividerView).setVisibility(View.VISIBLE);

                title.setText(item.getTitle());
                List<VPostFile> fileList = item.getFileList();
                if (fileList != null) {
                    // Only the first file is used: its image is sized and loaded, then the loop
                    // breaks. With a null or empty fileList, the image view keeps what it showed
                    // before.
                    for (VPostFile f : fileList) {
                        adapter.setImageSize(img, f);
                        ILFactory.getInstance().load(img, f.getFilePath(),
                                new ILoader.Options(R.drawable.item_default_icon, R.drawable.item_default_icon));
                        break;
                    }
                }
                ILFactory.getInstance().load(headerView.findViewById(R.id.headIcon), item.getPortraitPath(),
                        new ILoader.Options(R.drawable.item_default_icon, R.drawable.item_default_icon));

                // Scrolls the list back to the top.
                recyleView.scrollToPosition(0);
            }
        } else {
            adapter.removeAllHeaderView();
        }
    }

    /**
     * 创建头部view
     */
    private View createHeaderView(View.OnClickListener listener) {
        // Headers reuse the list item layout, so the same ids (title, img, headIcon, dividerView)
        // resolve inside them.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_main_layout,
                (ViewGroup) recyleView.getParent(), false);
        headerView.setOnClickListener(listener);
        return headerView;
    }


    private void requestArticles() {
        // For example, if the newest shown id is 120 and postArticleId is "120", autoPostArticleId
        // becomes "0"; if postArticleId is "118", it becomes "120".
        if (articles.size() > 0) {
            autoPostArticleId = String.valueOf(articles.get(0).getArticleId());
            if (postArticleId.equals(autoPostArticleId)) { //下拉后如果更新了最新的articleId那么下次刷新就设置为0
                autoPostArticleId = "0";
            }
        } else {
            autoPostArticleId = "0";
        }

        // With FIRST_CACHE_THEN_REQUEST, a cached result for this key reaches onCacheSuccess
        // first, and the network result then reaches onSuccess.
        OkHttpUtils.post("http://message.app.example/secret/findPagingArticleList")
                .tag(pageName)
                .params("postArticleId", postArticleId)
                .params("autoPostArticleId", autoPostArticleId)
                .cacheKey(buildCacheKey(postArticleId, autoPostArticleId))
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new CommonCallBack<LzyResponse<ArticlePostList>>() {

                    @Override
                    public void onCacheSuccess(LzyResponse<ArticlePostList> result, Call call) {
                        handleCacheResponse(result, call);
                    }

                    @Override
                    public void onSuccess(LzyResponse<ArticlePostList> result, Call call, Response response) {
                        handleResponse(result, call, response);
                    }

                    public void handleResponse(LzyResponse<ArticlePostList> lzyResponse,
                                               Call call, Response response) {

                        ArticlePostList data = lzyResponse.data;
                        List<ArticlePost> vPostArticlesList = data.getvPostArticlesList();

                        // The spinner stops before the list is changed.
                        refreshlayout.setRefreshing(false);

                        // Stores the server's cursor for the next refresh and load-more.
                        postArticleId = String.valueOf(data.getPostArticleId());

                        // When the server sets isClearData, every shown article is dropped before
                        // the new page is prepended.
                        if (data.isClearData() && adapter.getData() != null) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }

                        if (vPostArticlesList != null) {
                            // Removes the cached page's entries, matched through equals on
                            // ArticlePost, so fresh copies of the same articles are not shown
                            // twice.
                            if (cachedArticles != null) {
                                adapter.getData().removeAll(cachedArticles);  //去重
                                adapter.notifyDataSetChanged();
                            }
                            // Inserted at position 0, so the new page sits above what was already
                            // shown.
                            adapter.addData(0, vPostArticlesList);
                        }

                        recyleView.scrollToPosition(0);

                        // The top list replaces the header rows; a null or empty list clears them.
                        updateHeaderViews(data.getvPostArticlesTopList());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        refreshlayout.setRefreshing(false);
                        // The error view replaces the list only when nothing is shown; otherwise a
                        // failure just stops the spinner.
                        if (articles.size() == 0) {
                            adapter.setEmptyView(errorView);
                        }
                    }

                    public void handleCacheResponse(LzyResponse<ArticlePostList> lzyResponse, Call call) {
                        super.onCacheSuccess(lzyResponse, call);
                        // Guarded by cacheLoaded, so only the first cache hit in the fragment's
                        // life adds rows, and later cached results are ignored.
                        if (lzyResponse != null && lzyResponse.data != null
                                && lzyResponse.data.getvPostArticlesList() != null && !cacheLoaded) {
                            cacheLoaded = true;
                            cachedArticles = lzyResponse.data.getvPostArticlesList();
                            // Cached items are appended at the end, and their top list drives the
                            // header rows.
                            adapter.addData(cachedArticles);
                            updateHeaderViews(lzyResponse.data.getvPostArticlesTopList());
                        }

                    }
                });
    }

    private void loadMoreArticles() {
        // The cursor is the oldest shown article's id. For example, a last item with id 87 gives
        // "87", and an empty list gives "0".
        if (articles.size() > 0) {
            autoPostArticleId = String.valueOf(articles.get(articles.size() - 1).getArticleId());
        } else {
            autoPostArticleId = "0";
        }

        // No cache key or mode is set here, so load-more always goes to the network.
        OkHttpUtils.post("http://message.app.example/secret/findPagingArticleList")
                .tag(pageName)
                .params("postArticleId", postArticleId)
                .params("autoPostArticleId", autoPostArticleId)
                .execute(new CommonCallBack<LzyResponse<ArticlePostList>>() {

                    @Override
                    public void onSuccess(LzyResponse<ArticlePostList> result, Call call, Response response) {
                        handleResponse(result, call, response);

                    }

                    public void handleResponse(LzyResponse<ArticlePostList> lzyResponse,
                                               Call call, Response response) {

                        ArticlePostList data = lzyResponse.data;
                        List<ArticlePost> vPostArticlesList = data.getvPostArticlesList();

                        // Updates the same shared cursor that requestArticles sends.
                        postArticleId = String.valueOf(data.getPostArticleId());

                        if (vPostArticlesList != null) {
                            // Older articles are appended below the current ones.
                            adapter.addData(vPostArticlesList);
                        }

                        // A pages value of 1 or less ends paging through loadMoreEnd; otherwise
                        // loadMoreComplete lets the next scroll trigger another load.
                        if (data.getPages() <= 1) {
                            adapter.loadMoreEnd(false);
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Marks the load-more footer as failed instead of leaving it in its
                        // loading state.
                        adapter.loadMoreFail();
                    }
                });
    }
}
