/*
 * Shows one questionnaire that arrives as a Parcelable extra, lists its problems and submits the
 * chosen answers. onCreate reads the extras and closes at once when no questionnaire is present;
 * otherwise initView sets the company label and the adapter, and turns off confirm when the status
 * is 1. Tapping confirm builds a comma-separated answer string from every problem and posts it. On
 * result code 0 it sends an AnswerQuestionEvent over RxBus and closes the screen.
 */
package com.fendanix.hiione.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.adapter.QuestionListAdapter;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.ui.event.AnswerQuestionEvent;
import com.fendanix.hiione.ui.model.MultipleItem;
import com.fendanix.hiione.ui.model.QuestionProblemOption;
import com.fendanix.hiione.ui.model.Questionnaire;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionActivity extends BaseActivity {

  @BindView(R.id.recyleView)
  RecyclerView recyleView;
  @BindView(R.id.cancleTv)
  TextView cancleTv;
  @BindView(R.id.confirmTv)
  TextView confirmTv;
  @BindView(R.id.companyTv)
  TextView companyTv;

  private QuestionListAdapter adapter;
  private Questionnaire questionnaire;
  private String company;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_question_layout);

    ButterKnife.bind(this);

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      questionnaire = bundle.getParcelable("extra_question_key");
      // The company read here is replaced in initView by the questionnaire's own company.
      company = bundle.getString("extra_company_key");
    }

    // Without a questionnaire, initView never runs and the screen closes, so no view is filled.
    if (questionnaire == null) {
      finish();
    } else {
      initView();
    }
  }

  private void initView() {
    company = questionnaire.getCompany();
    // An empty company hides the label completely instead of showing blank text.
    if (TextUtils.isEmpty(company)) {
      companyTv.setVisibility(View.GONE);
    } else {
      companyTv.setText(company);
    }
    adapter = new QuestionListAdapter(R.layout.item_recyle_question_item, questionnaire.getProblems());

    // The adapter is bound to the RecyclerView before it is set as the adapter.
    adapter.bindToRecyclerView(recyleView);
    recyleView.setLayoutManager(new LinearLayoutManager(this));
    recyleView.setAdapter(adapter);

    // Status 1 disables confirm and greys it out, so submitAnswer cannot be reached from the
    // button.
    if (questionnaire.getStatus() == 1) {
      confirmTv.setEnabled(false);
      confirmTv.setBackgroundResource(R.drawable.rectangle_circle_gray_bg);
    }
  }

  private void submitAnswer() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < questionnaire.getProblems().size(); i++) {
      List<MultipleItem<QuestionProblemOption>> options = questionnaire.getProblems().get(i).getData();
      // Each problem's answer is read from the first item of its data list. A null list or an
      // empty answer on any problem shows a toast and returns before anything is sent.
      if (options == null || TextUtils.isEmpty(options.get(0).getSelAnswer())) {
        ToastUtil.showToast(activity, "请答完题目");
        return;
      }
      // A comma goes before every answer except the first: answers "A", "C" and "B" produce
      // "A,C,B".
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(options.get(0).getSelAnswer());
    }
    showProgressHud(getString(R.string.sutmit_msg));
    OkHttpUtils.post("http://message.app.example/secret/submitAnswer")
        .tag(localClassName)
        .params("articleId", String.valueOf(questionnaire.getArticleId()))
        .params("answerId", String.valueOf(questionnaire.getAnswerId()))
        .params("answers", sb.toString())
        .execute(new CommonCallBack<LzyResponse<String>>() {
          @Override
          public void onSuccess(LzyResponse<String> lzyResponse, Call call, Response response) {
            dismissProgressHud();
            // Code 0 counts as success. Code 2 shows only the error dialog, and any other code
            // shows the dialog plus a toast, with the screen left open in both cases.
            if (lzyResponse.code == 0) {
              RxBus.getInstance().send(new AnswerQuestionEvent(lzyResponse.data));
              finish();
            } else if (lzyResponse.code == 2) {
              showPromptDialog(lzyResponse.message, R.drawable.err_icon);
            } else {
              showPromptDialog(lzyResponse.message, R.drawable.err_icon);
              ToastUtil.showToast(activity, "提交失败了");
            }
          }

          @Override
          public void onError(Call call, Response response, Exception e) {
            // On a network error the progress HUD is dismissed and the screen stays open, so the
            // user can try again.
            super.onError(call, response, e);
            dismissProgressHud();
          }
        });
  }

  /**
   * Click wiring for both ids comes from the generated view binding, which calls this method.
   */
  @OnClick({ R.id.cancleTv, R.id.confirmTv }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.cancleTv:
        finish();
        break;
      case R.id.confirmTv:
        submitAnswer();

        break;
    }
  }
}
