/*
 * Collects free-text feedback and posts it to the server. A text watcher keeps a counter label
 * showing the trimmed length of the input. The confirm button sends the trimmed text when it is
 * not empty and shows a progress overlay until the response or an error arrives. On success the
 * input is cleared and a thank-you dialog appears; otherwise a toast reports the server's message
 * or a generic request failure.
 */
package com.fendanix.hiione.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.callback.SimpleResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

public class SuggestionActivity extends BaseActivity {

    @BindView(R.id.title_bar_back)
    Button titleBarBack;
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R.id.edit_txt)
    EditText editTxt;
    @BindView(R.id.words_num_txt)
    TextView wordsNumTxt;
    @BindView(R.id.confirm_txt)
    TextView confirmTxt;
    /**
     * Used as the request tag in submitSuggestion.
     */
    private final String logTag = "SuggestionActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_suggest);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleBarTitle.setText("意见反馈");
        // Starts the counter at 0, since the watcher fires only when the text changes.
        wordsNumTxt.setText(getString(R.string.input_msg_num, "0"));
        editTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the text after trimming, so "  ab  " shows 2 and whitespace-only input
                // shows 0, which matches the emptiness check in submitSuggestion.
                final int len = s != null ? s.toString().trim().length() : 0;
                wordsNumTxt.setText(getString(R.string.input_msg_num, String.valueOf(len)));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick({R.id.title_bar_back, R.id.confirm_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.confirm_txt:
                submitSuggestion();
                break;
        }
    }

    private void submitSuggestion() {
        final String content = editTxt.getText().toString().trim();
        // Whitespace-only input counts as empty and is rejected before the overlay or the request
        // starts.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(activity, "请输入您的宝贵意见哦!");
            return;
        }
        showProgressHud(getString(R.string.sutmit_msg));
        OkHttpUtils.post("https://api.example/secret/submitFeedback")
                .tag(logTag)
                .params("content", content)
                .execute(new CommonCallBack() {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleSubmitResponse((LzyResponse) o, call, response);
                    }

                    // The overlay is dismissed first in both branches. Code 0 clears the field,
                    // which fires the watcher and resets the counter to 0, then shows the
                    // thank-you dialog. Any other code keeps the text so it can be sent again and
                    // toasts the server's message.
                    public void handleSubmitResponse(LzyResponse<SimpleResponse> response, Call call, okhttp3.Response rawResponse) {
                        dismissProgressHud();
                        if (response.code != 0) {
                            ToastUtil.showToast(activity, response.message);
                        } else {
                            editTxt.setText(null);
                            showPromptDialog("我们已经收到您的宝贵意见了，谢谢", 0);
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response rawResponse, Exception exception) {
                        // Network or parse failures also dismiss the overlay and leave the text in
                        // place.
                        super.onError(call, rawResponse, exception);
                        dismissProgressHud();
                        ToastUtil.showToast(activity, getString(R.string.request_fail_tint));
                    }
                });
    }

}
