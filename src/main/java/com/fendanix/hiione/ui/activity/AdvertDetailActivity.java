/*
 * Shows one article as a web page inside a WebView, with a bottom bar that switches between a
 * normal bar and a comment editor. onCreate reads the ArticlePost from the intent, registers with
 * RxBus, then initViews wires the WebView and listeners and loadPage loads the page. After each
 * page load the page's script bridge is told to call back into JsDone (exposed as "wd"), which
 * stores a callback key and posts to the main-thread handler. From there it either clicks the
 * normal bar to start login or sends a request (collect, questionnaire). Results go back to the
 * page through "javascript:" URLs that use the stored key. Bus events refresh the login user,
 * report an answered questionnaire to the page, and close the progress HUD after sharing.
 */
package com.fendanix.hiione.ui.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.callback.SimpleResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.okhttp.request.PostRequest;
import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.R;
import com.fendanix.hiione.manager.LoginManager;
import com.fendanix.hiione.ui.base.BaseSwipeFinishActivity;
import com.fendanix.hiione.ui.event.AnswerQuestionEvent;
import com.fendanix.hiione.ui.event.LogInEvent;
import com.fendanix.hiione.ui.event.ShareEvent;
import com.fendanix.hiione.ui.listener.IcheckLoginOnClickListener;
import com.fendanix.hiione.ui.listener.NodoubleClickListener;
import com.fendanix.hiione.ui.model.ArticlePost;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.ui.model.Questionnaire;
import com.fendanix.hiione.ui.model.User;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.AppUtils;
import com.fendanix.hiione.utils.LocationUtils;
import com.fendanix.hiione.utils.Log;
import com.fendanix.hiione.utils.ShareUtils;
import com.fendanix.hiione.utils.ToastUtil;
import com.fendanix.hiione.utils.imgloader.ILFactory;
import com.fendanix.hiione.utils.imgloader.ILoader;
import com.fendanix.hiione.utils.umeng.UmengUtils;
import com.fendanix.hiione.widgets.BaseWebView;
import com.fendanix.hiione.widgets.KeyboardRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertDetailActivity extends BaseSwipeFinishActivity {




    /**
     * Callback key the page passes to androidOpenAnswer; sendAnswerCode names it when reporting
     * back, and it stays empty until the page calls in.
     */
    private String answerCallback = "";
    /**
     * Callback key the page passes to androidStar; collectArticle uses it on success.
     */
    private String starCallback = "";
    /**
     * String form of the article id, set in onCreate and used in the page URL and in every
     * request's parameters.
     */
    private String articleId = "";
    /**
     * Page address without the openId query; the share button sends this value, so shared links
     * carry no openId.
     */
    private String url;
    /**
     * Set in onCreate and again on each LogInEvent; a null user is why the comment click does
     * nothing.
     */
    private LoginUserModel loginUser;
    private User user;
    /**
     * Created on the main thread in onCreate; JsDone methods are not called on the UI thread, so
     * they post their work here.
     */
    private Handler handler;
    private ArticlePost article;
    @BindView(R.id.progressloadingbarpx)
    CircleProgressBar progressloadingbarpx;
    @BindView(R.id.headIcon)
    CircleImageView headIcon;
    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.share_img)
    ImageView share_img;
    @BindView(R.id.edit_txt)
    EditText editTxt;
    @BindView(R.id.editRl)
    RelativeLayout editRl;
    @BindView(R.id.norRl)
    RelativeLayout norRl;
    @BindView(R.id.keyboardRl)
    KeyboardRelativeLayout keyboardRl;
    @BindView(R.id.progressWebView)
    BaseWebView progressWebView;
    @BindView(R.id.title_bar_back)
    Button titleBarBack;
    @BindView(R.id.person_rl)
    RelativeLayout personRl;
    @BindView(R.id.iconfl)
    RelativeLayout editCommentFl;
    @BindView(R.id.nestScrollview)
    NestedScrollView nestScrollview;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adverse_detail);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this);

        loginUser = MyApplication.getInstance().getLoginUser();
        if (null != loginUser)
            user = loginUser.getUser();

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            article = (ArticlePost) extra.getSerializable("extra_articleid_key");
        }

        // Without a serialized article there is nothing to show, so the activity closes before
        // registering or loading anything.
        if (article == null) {
            finish();
            return;
        }

        // Registration lets the @RegisterBus methods below receive events; onDestroy unregisters.
        RxBus.getInstance().register(this);
        handler = new Handler();
        articleId = String.valueOf(article.getArticleId());

        initViews();
        loadPage();

        LocationUtils.requestLocation(this);

    }


    private void initViews() {
            /* head icon */
        ILFactory.getInstance().load(headIcon, article.getPortraitPath(), new ILoader.Options(R.drawable.logo_min, R.drawable.logo_min));
        titleTv.setText(article.getTitle());

        // When the soft keyboard closes, the editor collapses back to the normal bar.
        this.keyboardRl.setOnSizeChangedListener(new KeyboardRelativeLayout.onSizeChangedListener() {
            @Override
            public void onKeyboardStateChanged(boolean show, int height) {
                if (!show)
                    setEditMode(false);
            }
        });


        final WebSettings settings = progressWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Appends the app name and version to the user agent so the page can tell it runs inside
        // this app.
        settings.setUserAgentString(settings.getUserAgentString() + " HiiOne/" + AppUtils.getVersionName(MyApplication.getAppContext()));
        // Page scripts reach JsDone under the name "wd", matching the method names passed to the
        // bridge in onPageFinished.
        progressWebView.addJavascriptInterface(new JsDone(), "wd");
        progressWebView.initSettings();

        progressWebView.enableAppCache(getFilesDir().getAbsolutePath() + File.separator + "webview_cache");

        progressWebView.setProgressBar(progressloadingbarpx);


        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the request-based overload below also fires, so this older callback
                // only acts on earlier versions to avoid handling the same error twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    progressWebView.showErrorPage();
                    personRl.setVisibility(View.INVISIBLE);
                    hideBars();
                }
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //只有在系统版本大于6.0的时候才会调用到这个函数
                // 通过方法可以过滤掉一些我们用不到的错误信息
                if (request.isForMainFrame()) {
                    progressWebView.showErrorPage();
                    personRl.setVisibility(View.INVISIBLE);
                    hideBars();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressloadingbarpx.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressloadingbarpx.setVisibility(View.INVISIBLE);
                // Images are unblocked after the page finishes.
                settings.setBlockNetworkImage(false); //解决图片不显示
                if (!settings.getLoadsImagesAutomatically())
                    settings.setLoadsImagesAutomatically(true);//解决图片不显示

                // Registers JsDone.androidOpenAnswer as the page's "openAnswer" handler; this runs
                // after every load, including reloads from onReload.
                String jsCallbackName = "openAnswer";

                final String jsStr = "LHiionOne_JSBridge.invokeMethod('" + jsCallbackName + "','wd.androidOpenAnswer')";
                progressWebView.loadUrl("javascript:" + jsStr);


                // Same registration for the page's "collection" action, routed to
                // JsDone.androidStar.
                String collectionCallbackName = "collection";

                final String collectionStr = "LHiionOne_JSBridge.invokeMethod('" + collectionCallbackName + "','wd.androidStar')";
                progressWebView.loadUrl("javascript:" + collectionStr);

            }
        });

        // 把文本框获得焦点与显示软键盘联系起来
        this.editTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isfoucs) {
                if (isfoucs) {
                    // 强制显示软件盘
                    showSoftInput();
                } else {
                    // 强制隐藏软件盘
                    hideSoftInput();
                }
            }
        });


        // JsDone clicks this bar when no one is logged in, so this login-checking listener is also
        // how the page's actions lead to login.
        this.norRl.setOnClickListener(new IcheckLoginOnClickListener(this) {

            @Override
            public void onCheckedClick(View v) {
                setEditMode(true);
            }
        });

        //提交评论
        this.editCommentFl.setOnClickListener(new IcheckLoginOnClickListener(this) {
            @Override
            public void onCheckedClick(View v) {
                if (null != user)
                    submitComment(editTxt.getText().toString().trim());
            }
        });


        this.share_img.setOnClickListener(new NodoubleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The HUD stays up while sharing; it is closed here if sharing did not start, or
                // later by onShareEvent or onResume.
                showProgressHud("请稍后...");
                UmengUtils.onEvent(AdvertDetailActivity.this, UmengUtils.advertItemShareClick);
                String des = article.getContent();
                // The description is cut to its first 100 characters, e.g. 250 characters of
                // content share as 100.
                if (des != null && des.length() > 100) {
                    des = des.substring(0, 100);
                }

                boolean shareRequested = ShareUtils.shareWebpage(activity, url, article.getTitle(), des, false);

                if (!shareRequested) {
                    dismissProgressHud();
                }
            }
        });

        this.nestScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll steps larger than 10 px are ignored, e.g. scrollY 500 from 480 (delta 20)
                // returns early, so only small steps close the editor.
                if (Math.abs(scrollY - oldScrollY) > 10){
                    return;
                }

                // A hidden normal bar means the editor is open, so scrolling collapses it and
                // hides the keyboard.
                if (AdvertDetailActivity.this.norRl.getVisibility() != View.VISIBLE) {
                    setEditMode(false);
                    hideSoftInput();
                }
            }
        });
    }

    private void loadPage() {
        personRl.setVisibility(View.VISIBLE);
        url = "https://server.example/toArticleDetail/" + articleId;
        String openId = "";
        // The openId query is added only for a logged-in user, e.g.
        // ".../toArticleDetail/42?openId=abc".
        if (null != loginUser)
            openId = "?openId=" + loginUser.getOpenId();
        progressWebView.loadUrl(url + openId);

    }

    /**
     * Bound by the view binding through a debouncing listener; the back button hides the keyboard
     * before closing.
     */
    @OnClick({R.id.title_bar_back})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_bar_back: {
                hideSoftInput();
                finish();
                break;
            }
        }
    }

    /**
     * Methods the page calls through the "wd" interface; each one posts to handler because WebView
     * calls them off the UI thread.
     */
    final class JsDone {
        @JavascriptInterface
        public void onReload() {
            // Reloads with the current login state, e.g. after the page changes, and collapses the
            // editor first.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setEditMode(false);
                    loadPage();
                }
            });
        }

        @JavascriptInterface
        public void androidStar(String jsCallbackKey) {
            // The key is stored before posting so that collectArticle's success callback can
            // address the page's handler.
            starCallback = jsCallbackKey;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // When no one is logged in, clicking the normal bar runs its login check;
                    // otherwise the article is collected.
                    if (!LoginManager.getInstance().isLoggedIn()) {
                        norRl.performClick();
                    } else {
                        collectArticle();
                    }
                }
            });
        }

        @JavascriptInterface
        public void androidOpenAnswer(String jsCallbackKey) {
            // Same flow as androidStar; once logged in, the questionnaire is fetched and the key
            // is used later by sendAnswerCode.
            answerCallback = jsCallbackKey;
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (!LoginManager.getInstance().isLoggedIn()) {
                        norRl.performClick();
                    } else {
                        loadQuestionnaire();
                    }
                }
            });
        }


    }


    /**
     * Adds a comment to the page's list without reloading, by passing a JSON object with portrait,
     * name and text to the page's addCommentsMsg.
     */
    private void insertComment(String portraitPath, String nickName, String content) {

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(activity, "请输入评论内容");
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("portraitPath", portraitPath);
            data.put("nickName", nickName);
            data.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String jsStr = "LHiionOne_JSBridge.executeMethod('addCommentsMsg'," + data.toString().replace("%", "\\u0025") + ")";
        Log.log(localClassName, "commentjs:" + jsStr);
        progressWebView.loadUrl("javascript:" + jsStr);


    }


    /**
     * Opening the editor requests focus on the text field, and the focus listener then shows the
     * keyboard; closing only swaps the bars' visibility.
     */
    private void setEditMode(boolean state) {
        if (state) {
            this.norRl.setVisibility(View.INVISIBLE);
            this.editRl.setVisibility(View.VISIBLE);
            editTxt.setFocusable(true);
            editTxt.setFocusableInTouchMode(true);
            editTxt.requestFocus();
        } else {
            this.editRl.setVisibility(View.GONE);
            this.norRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both bars, used while the error page is shown; loadPage shows personRl again but
     * leaves the bars hidden.
     */
    private void hideBars() {
        this.editRl.setVisibility(View.GONE);
        this.norRl.setVisibility(View.GONE);
    }

    /**
     * Reports a result to the page's answer callback, e.g. codeStatus 1 gives
     * executeMethod("key",{"code":1}).
     */
    private void sendAnswerCode(final int codeStatus) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", codeStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsStr = "LHiionOne_JSBridge.executeMethod(" + toJsStringLiteral(answerCallback) + "," + data + ")";

        Log.log(localClassName, "androidOpenAnswer:" + jsStr);
        progressWebView.loadUrl("javascript:" + jsStr);


    }

    /**
     * JSONObject.quote yields a double-quoted, escaped literal, and null becomes "" (quoted as two
     * quote marks); "%" is escaped for loadUrl as in insertComment.
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value == null ? "" : value).replace("%", "\\u0025");
    }




    /**
     * The analytics event is logged before the empty check, so it counts every attempt.
     */
    private void submitComment(final String comment) {
        UmengUtils.onEvent(AdvertDetailActivity.this, UmengUtils.advertItemCommentClick);

        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToast(activity, "请输入评论内容");
        } else {
            hideSoftInput();
            showProgressHud(getString(R.string.sutmit_msg));
            // Posts the article id and text; code 0 clears the input and adds the comment to the
            // page, code 2 shows the server message, and any other code shows a failure toast.
            PostRequest<SimpleResponse> params = OkHttpUtils.<SimpleResponse>post("http://server.example/secret/subComment")
                    .tag(localClassName)
                    .params("postArticleId", articleId)
                    .params("content", comment);

            params.execute(new CommonCallBack() {
                @Override
                public void onSuccess(Object result, Call call, Response response) {
                    // This CommonCallBack has no type argument, so the result is cast to the
                    // expected response type.
                    submitCommentResponse((LzyResponse<SimpleResponse>) result, call, response);
                }

                public void submitCommentResponse(final LzyResponse<SimpleResponse> lzyResponse, final Call call, final Response response) {
                    dismissProgressHud();
                    if (lzyResponse.code == 0) {
                        editTxt.setText(null);
                        // Uses the user field, which the submit click listener checked for null
                        // before calling submitComment.
                        insertComment(user.getPortraitPath(), user.getUIname(), comment);
                    } else if (lzyResponse.code == 2) {
                        ToastUtil.showToast(AdvertDetailActivity.this.activity, lzyResponse.message);

                    } else {
                        ToastUtil.showToast(activity, "评论失败");
                    }
                }


                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    dismissProgressHud();
                    ToastUtil.showToast(AdvertDetailActivity.this.activity, "评论失败");
                }
            });
        }
    }



    /**
     * Saves the article for the user; on code 0 the page's star callback receives {"code":1},
     * otherwise the server message is shown.
     */
    private void collectArticle() {
        PostRequest<SimpleResponse> params = OkHttpUtils.<SimpleResponse>post("http://server.example/secret/collectArticle")
                .tag(localClassName)
                .params("postArticleId", articleId);

        params.execute(new CommonCallBack<LzyResponse<SimpleResponse>>() {
            @Override
            public void onSuccess(LzyResponse<SimpleResponse> lzyResponse, Call call, Response response) {
                if (lzyResponse.code == 0) {
                    final String jsStr = "LHiionOne_JSBridge.executeMethod(" + toJsStringLiteral(starCallback) + ",{\"code\":1})";
                    progressWebView.loadUrl("javascript:" + jsStr);
                } else {
                    ToastUtil.showToast(activity, lzyResponse.message);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToast(activity, "收藏失败");
            }
        });
    }


    /**
     * Fetches the article's questionnaire behind a HUD, which is closed on both success and error.
     */
    private void loadQuestionnaire() {
        showProgressHud("正在加载，请稍后...");
        PostRequest<Questionnaire> params = OkHttpUtils.<Questionnaire>post("http://server.example/secret/findActicleFaqList")
                .tag(localClassName)
                .params("articleId", articleId);

        params.execute(new CommonCallBack<LzyResponse<Questionnaire>>() {
            @Override
            public void onSuccess(LzyResponse<Questionnaire> result, Call call, Response response) {
                questionnaireResponse(result, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                super.onError(call, response, exception);
                dismissProgressHud();
            }

            public void questionnaireResponse(final LzyResponse<Questionnaire> lzyResponse, Call call, Response response) {
                dismissProgressHud();
                final Questionnaire questionnaire = lzyResponse.data;
                // Code 2 opens the questions with the company name when there are any and always
                // shows the server message; code 0 opens them without the company; other codes
                // only close the HUD.
                if (lzyResponse.code == 2) {
                    if (questionnaire != null && questionnaire.getProblems() != null && questionnaire.getProblems().size() > 0) {
                        Bundle extras = new Bundle();
                        extras.putString("extra_company_key", article.getCompany());
                        extras.putParcelable("extra_question_key", questionnaire);
                        openActivity(QuestionActivity.class, extras);
                    }
                    ToastUtil.showToast(AdvertDetailActivity.this.activity, lzyResponse.message);
                } else if (lzyResponse.code == 0) {
                    if (questionnaire != null && questionnaire.getProblems() != null && questionnaire.getProblems().size() > 0) {
                        Bundle extras = new Bundle();
                        extras.putParcelable("extra_question_key", questionnaire);
                        openActivity(QuestionActivity.class, extras);
                    }
                }
            }


        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes any HUD still showing when returning, e.g. from the share screen or the question
        // screen.
        dismissProgressHud();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is emptied and destroyed here because the activity owns it; the bus
        // registration is removed too.
        progressWebView.removeAllViews();
        progressWebView.destroy();
        RxBus.getInstance().unRegister(this);
    }

    @RegisterBus
    public void OnLogInEvent(LogInEvent logInEvent) {
        // Refreshes the login user after a login; if the application returns no login user, user
        // keeps its previous value.
        this.loginUser = MyApplication.getInstance().getLoginUser();
        if (null != this.loginUser)
            this.user = this.loginUser.getUser();
    }


    @RegisterBus
    public void onAnswerQuestionEvent(AnswerQuestionEvent answerQuestionEvent) {

        // Shows the reward text from the event, then tells the page's answer callback code 1.
        showPromptDialog("你已经获得"+answerQuestionEvent.answer, 0);
        sendAnswerCode(1);
    }

    @RegisterBus
    public void onShareEvent(ShareEvent event) {
        // Closes the HUD that the share button left open.
        dismissProgressHud();
    }


}
