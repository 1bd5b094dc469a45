/*
 * Shows an exam's details and, on request, opens the exam itself in a web view. onCreate reads
 * examId and loads the exam only when that id is non-empty. showExam fills the title and the
 * count, time, score and attendance fields, and it stores the title. The start button asks the
 * server for the exam page path, which is appended to a fixed base address and opened in
 * WebViewActivity with the stored title and an isExam flag.
 */
package com.sydaria.shna.acts.home.exam;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.utils.Constants;
import com.raltedor.utils.prefs.SharedPrefs;
import com.raltedor.utils.log.ViewUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.webview.WebViewActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.MyExamEntity;

/**
 * description: 考试准备页
 */
@ContentView(R.layout.activity_prepare_exam)
public class PrepareExamActivity extends BaseActivity {

    @InjectView(R.id.examNumTv)
    private TextView examNumText;
    @InjectView(R.id.examTimeTv)
    private TextView examTimeText;
    @InjectView(R.id.fullScoreTv)
    private TextView fullScoreText;
    @InjectView(R.id.passScoreTv)
    private TextView passScoreText;
    @InjectView(R.id.beginOpenTimeTv)
    private TextView beginOpenTimeText;
    @InjectView(R.id.endOpenTimeTv)
    private TextView endOpenTimeText;
    @InjectView(R.id.joinNum)
    private TextView joinNumText;

    private String examId;
    private ApiService examApi;
    /**
     * Filled in by showExam and reused as the web view title when the exam starts.
     */
    private String examTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.exam_detail_title);
        examId = getIntent().getStringExtra("examId");
        examApi = retrofitHelper.create(ApiService.class);
        // With no examId, nothing is requested and the fields keep their layout defaults.
        if (!TextUtils.isEmpty(examId)) loadExam();
    }

    private void loadExam() {
        // The token is read from shared preferences for each request.
        String token = SharedPrefs.getString(this, Constants.TOKEN);
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(examApi.getExamById(token, examId))
                .setCallback(new ApiErrorHandler<BaseEntity<MyExamEntity>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<MyExamEntity> data) {
                        // Only the wrapper is null-checked before showExam reads the entity.
                        if (data != null)
                            showExam(data.getData());
                    }
                }).execute());
    }

    private void showExam(MyExamEntity entity) {
        examTitle = entity.getTitle();
        toolbar.setTitleContent(examTitle);
        ViewUtils.setText(examNumText, String.valueOf(entity.getTotalQuestions()));
        // A length of 0 shows "未知"; any other value is divided by 60 before 分 is appended, so 5400
        // displays as 90.
        ViewUtils.setText(examTimeText, entity.getLengthOfEaxm() == 0 ? "未知" : entity.getLengthOfEaxm() / 60 + "分");

        ViewUtils.setText(fullScoreText, "满分：" + entity.getFullMarks() + "分");
        ViewUtils.setText(passScoreText, "及格分：" + entity.getPassScore() + "分");

        // Both open-time bounds are formatted by DateUtils.formatDate.
        ViewUtils.setText(beginOpenTimeText, com.raltedor.utils.date.DateUtils.formatDate(entity.getBeginOpenTime()));
        ViewUtils.setText(endOpenTimeText, com.raltedor.utils.date.DateUtils.formatDate(entity.getEndOpenTime()));
        // Shown as used count over total, e.g. 3 and 10 give "3/10".
        ViewUtils.setText(joinNumText, entity.getUseExamCount() + "/" + entity.getTotalcount());
    }

    @OnClick({R.id.startExamBtn})
    private void onStartExamClick(View view) {
        //申请考试地址
        requestExamUrl();
    }

    private void requestExamUrl() {
        String token = SharedPrefs.getString(this, Constants.TOKEN);
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(examApi.startExamPage(token, examId))
                .setCallback(new ApiErrorHandler<BaseString>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseString data) {
                        if (data != null) {
                            String examPath = data.getData();
                            // The first character of the returned path is dropped before joining,
                            // so "/exam/7" becomes "exam/7"; an empty or null path is not cut.
                            if (!TextUtils.isEmpty(examPath)) examPath = examPath.substring(1);
                            com.raltedor.utils.jump.JumpUtils.from(activity).to(WebViewActivity.class)
                                    .putExtra("title", examTitle)
                                    .putExtra("isExam", true)
                                    .putExtra("url", "http://edu.example/nurseLearning-mobile/" + examPath)
                                    .start();

                        }
                    }
                }).execute());
    }
}
