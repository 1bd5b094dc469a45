/*
 * Lists a course's comments page by page and lets the user rate a completed course. The detail
 * activity calls bindCourse with each course detail; it stores the course id and status, shows the
 * score and reloads the list. Refresh and load-more both go through loadComments with the
 * adapter's current page. Tapping rate opens a dialog only when the status marks the course
 * completed. The dialog's text and stars are stored in fields and sent as a signed parameter map;
 * on success the header rating is updated and the list reloaded.
 */
package com.sydaria.shna.acts.course.coursepackage;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.retrofit2.utils.SignUtils;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.utils.Constants;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.CommentAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.CommentEntity;
import com.sydaria.shna.models.CourseDetailEntity;
import com.sydaria.shna.models.PageEntity;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.fragment_course_comment)
public class CourseCommentFragment extends BaseRecyclerFragment {

    @InjectView(R.id.ratingBar)
    private RatingBar ratingBarView;

    /**
     * Created and paired with the stored token in onActivityCreated, so requests need that
     * callback to have run.
     */
    private ApiService courseService;
    private String token;

    private String courseId;
    /**
     * Empty until bindCourse runs, and while empty the rate click does nothing.
     */
    private String courseStatus;
    /**
     * Rating on a doubled scale: the dialog's stars times two, with any fraction truncated by the
     * int cast.
     */
    private int score;
    private String commentContent;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        courseService = retrofitHelper.create(ApiService.class);
        token = SharedPrefs.getString(getActivity(), Constants.TOKEN);
    }

    public void bindCourse(CourseDetailEntity response) {
        if (response != null) {
            courseId = String.valueOf(response.getId());
            courseStatus = response.getStatus();
            // The score is halved into stars, so 8 shows as 4.0. The injected rating bar must
            // already exist when the activity calls this.
            ratingBarView.setRating(response.getCourseScore() * 1.0f / 2);
            loadComments();
        }
    }

    @OnClick(R.id.rate)
    private void onSubmitClick(View view) {
        // With no status yet, nothing happens. If the status contains 已完成 (completed), the dialog
        // opens. Any other status shows a toast.
        if(!TextUtils.isEmpty(courseStatus)){
            if(courseStatus.contains("已完成")){
                showCommentDialog();
            }else{
                ToastUtils.showText(getActivity(), "您还未完成此课程学习，无法评分！");
            }
        }
    }

    private void showCommentDialog() {
        new MaterialDialog.Builder(getActivity())
                .customView(R.layout.popwindow_comment, true)
                .positiveText(R.string.submit)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The fields are read for whichever button closed the dialog, but only the
                        // positive button submits them.
                        if(dialog.getCustomView() != null){
                            EditText contentView = (EditText) dialog.getCustomView().findViewById(R.id.record_comm);
                            commentContent = ViewUtils.getText(contentView);
                            RatingBar ratingBarView = (RatingBar) dialog.getCustomView().findViewById(R.id.ratingBar);
                            // Stars are doubled for the server, so 3.5 stars becomes 7.
                            score = (int) (ratingBarView.getRating() * 2);
                        }

                        if (which == DialogAction.POSITIVE) {
                            submitComment();
                        }
                    }
                })
                .show();
    }

    private void loadComments() {
        if (!TextUtils.isEmpty(courseId)) {
            // Asks for page adapter.getPage() with 10 rows per page. Without a course id, no
            // request is sent.
            addSubscription(HttpRequest.Builder.of(courseService.getCourseComments(token, courseId, adapter.getPage(), 10))
                    .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<CommentEntity>>>() {
                        @Override
                        public Activity getActivity() {
                            return CourseCommentFragment.this.getActivity();
                        }

                        @Override
                        public void onSuccess(BaseEntity<PageEntity<CommentEntity>> response) {
                            if(response != null){
                                // The page entity wraps the row list, which is handed to
                                // onDataLoaded.
                                onDataLoaded(response.getData().getData());
                            }
                        }
                    })
                    .execute());
        }
    }

    private void submitComment() {
        // Prevents a submit before bindCourse has supplied a course id.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showText(getActivity(), "课程错误无法操作，请联系管理员");
        } else {
            addSubscription(HttpRequest.Builder.of(courseService.commentCourse(token, buildCommentParams()))
                    .setCallback(new ApiErrorHandler<BaseString>() {
                        @Override
                        public Activity getActivity() {
                            return CourseCommentFragment.this.getActivity();
                        }

                        @Override
                        public void onSuccess(BaseString response) {
                            if(response != null){
                                ToastUtils.showText(getActivity(), response.getData());

                                // Halves the submitted score back into stars, so 7 shows as 3.5,
                                // then reloads the list to include the new comment.
                                ratingBarView.setRating(score * 1.0f / 2);
                                loadComments();
                            }
                        }
                    })
                    .execute());
        }
    }

    private Map<String, String> buildCommentParams() {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("score", String.valueOf(score));
        params.put("commentContent", commentContent);

        // The three values go through SignUtils.sign, and the map it returns is what commentCourse
        // sends.
        return SignUtils.sign(params);
    }

    @Override
    public void onRefresh() {
        loadComments();
    }

    @Override
    public void onLoadMore() {
        loadComments();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Starts with no data. Rows arrive through onDataLoaded from loadComments.
     */
    @Override
    public RecyclerAdapter createAdapter() {
        return new CommentAdapter(R.layout.adapter_course_comment, null);
    }
}
