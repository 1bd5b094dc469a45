/*
 * Shows one expert's profile, follow state and course list, and lets the user follow or unfollow.
 * onCreate reads the expertId extra and the token once, wires course taps to course detail and
 * calls loadExpert. loadExpert fills the profile through showExpert and hands the expert's course
 * list to the base recycler. A tap on the follow area sends the current followState to the server;
 * on success it shows the server's message and reloads the page, so the label and state come from
 * the fresh response.
 */
package com.sydaria.shna.acts.home.expert;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.utils.Constants;
import com.raltedor.utils.prefs.SharedPrefs;
import com.raltedor.utils.log.ViewUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.adapter.CourseAdapter;
import com.sydaria.shna.api.CourseApi;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.ExpertIntroduceEntity;
import com.sydaria.shna.models.SearchEntity;

/**
 * description: 专家介绍页
 */
@ContentView(R.layout.activity_expert_introduce)
public class ExpertIntroduceActivity extends BaseRecyclerView {

    @InjectView(R.id.recyclerView)
    private RecyclerView courseRecycler;
    @InjectView(R.id.userImage)
    private ImageView avatarImage;
    @InjectView(R.id.expert_name)
    private TextView nameText;
    @InjectView(R.id.expert_content)
    private TextView introduceText;
    @InjectView(R.id.expert_hospital)
    private TextView hospitalText;
    @InjectView(R.id.expert_allow)
    private TextView followText;
    @InjectView(R.id.allowLL)
    private LinearLayout followLayout;

    private CourseAdapter courseAdapter;
    private CourseApi expertApi;
    /**
     * Read once in onCreate and reused by every request in this screen.
     */
    private String token;
    /**
     * 0 means no id was passed; loadExpert then shows a toast instead of calling the server.
     */
    private long expertId;
    /**
     * Last follow flag from the server: 0 means not followed, and any other value means followed.
     * It is sent unchanged to followExpert.
     */
    private int followState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.expert_title);
        // Nested scrolling is switched off for the course list, and setHasFixedSize(false) tells
        // RecyclerView that its size may change with content.
        courseRecycler.setNestedScrollingEnabled(false);
        courseRecycler.setHasFixedSize(false);
        expertApi = retrofitHelper.create(CourseApi.class);
        token = SharedPrefs.getString(this, Constants.TOKEN);
        expertId = getIntent().getLongExtra("expertId", 0);
        // courseAdapter is set only in createAdapter, so this call must come after the base
        // onCreate.
        initItemClick();
        loadExpert();
    }

    private void initItemClick() {
        courseAdapter.setOnItemClickListener(new com.raltedor.adapter.recycler.RecyclerAdapter.OnItemClickListener<SearchEntity>() {
            @Override
            public void onItemClick(View v, SearchEntity data, int position) {
                com.raltedor.utils.jump.JumpUtils.from(activity).to(CourseDetailActivity.class)
                        .putExtra("courseId", String.valueOf(data.getId()))
                        .start();
            }
        });
    }

    private void loadExpert() {
        if (expertId == 0) {
            com.raltedor.utils.log.ToastUtils.showText(this, "专家简介无法显示，请联系管理员");
        } else {
            addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(expertApi.getExpertIntroduce(token, expertId))
                    .setCallback(new ApiErrorHandler<BaseEntity<ExpertIntroduceEntity>>() {
                        @Override
                        public Activity getActivity() {
                            return activity;
                        }

                        @Override
                        public void onSuccess(BaseEntity<ExpertIntroduceEntity> data) {
                            if (data != null) {
                                showExpert(data.getData());
                                // The same response feeds both the profile header and the course
                                // list.
                                ExpertIntroduceActivity.this.onDataLoaded(data.getData().getCourseInfoVOList());
                            }
                        }
                    }).execute());
        }
    }

    private void showExpert(ExpertIntroduceEntity entity) {
        ViewUtils.setText(nameText, entity.getLecturerName());
        ViewUtils.setText(introduceText, entity.getIntroduce());
        ViewUtils.setText(hospitalText, entity.getUnitName());
        followState = entity.getIsFollow();
        // The follow area's selected state tracks followState: not selected with "关注" when the
        // flag is 0, selected with "取消" otherwise.
        if (followState == 0) {
            followLayout.setSelected(false);
            ViewUtils.setText(followText, "关注");
        } else {
            followLayout.setSelected(true);
            ViewUtils.setText(followText, "取消");
        }
        // The avatar path is appended to a fixed base address; the default expert icon shows while
        // loading and on error.
        com.raltedor.image.ImageLoader.getInstance().load("http://edu.example/nurseLearning-mobile/" + entity.getImageUrl()).into(avatarImage)
                .placeholder(R.drawable.expert_default_icon)
                .error(R.drawable.expert_default_icon)
                .show();
    }

    private void toggleFollow() {
        // followState is sent as it stands, and setLoadingView(this) attaches a loading view to
        // the call.
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(expertApi.followExpert(token, expertId, followState))
                .setLoadingView(this)
                .setCallback(new ApiErrorHandler<BaseString>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseString data) {
                        if (data != null) {
                            com.raltedor.utils.log.ToastUtils.showText(activity, data.getData());
                            // Reloading refreshes followState, so the next tap sends the new
                            // value.
                            loadExpert();
                        }
                    }
                }).execute());
    }

    @OnClick({R.id.allowLL})
    private void onFollowClick(View view) {
        toggleFollow();
    }

    @Override
    public void onRefresh() {
        // Refresh repeats the full profile and course request.
        loadExpert();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Null means no item decoration is supplied for the course list.
        return null;
    }

    @Override
    public com.raltedor.adapter.recycler.RecyclerAdapter createAdapter() {
        courseAdapter = new CourseAdapter(R.layout.adapter_expert_introduce, null);
        return courseAdapter;
    }
}
