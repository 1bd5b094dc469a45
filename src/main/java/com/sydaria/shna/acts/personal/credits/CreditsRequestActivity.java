/*
 * Lists courses that can be applied for credit of the type passed as "creditName", fetched ten per
 * page, and lets the user tick courses and submit them. The toolbar toggle flips editMode, which
 * shows the checkboxes and the request button. In edit mode a tap flips the course's entry in
 * selectedMap; otherwise it opens the course detail. Each loaded page records false for its
 * courses in selectedMap. submitRequest gathers the ids mapped to true, and applyCredits sends
 * them, unticks them and reloads. Paging comes from the base class through adapter.getPage() and
 * onDataLoaded.
 */
package com.sydaria.shna.acts.personal.credits;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.SearchEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学分申请
 */
@ContentView(R.layout.activity_credits_request)
public class CreditsRequestActivity extends BaseRecyclerView {

    @InjectView(R.id.requestBtn)
    private Button requestButton;

    private CommonAdapter<SearchEntity> courseAdapter;
    private ApiService apiService;
    // course id -> whether the course is checked for the credit request
    private Map<Integer, Boolean> selectedMap;

    /**
     * Starts false, so the list first opens in browse mode with checkboxes and the request button
     * hidden.
     */
    private boolean editMode;
    private String creditName;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.request_credit);
        toolbar.setRightText(R.string.choose);
        token = SharedPrefs.getString(this, Constants.TOKEN);
        creditName = getIntent().getStringExtra("creditName");
        apiService = retrofitHelper.create(ApiService.class);
        selectedMap = new HashMap<>();
        // initItemClick dereferences courseAdapter, which is only assigned in createAdapter.
        // createAdapter must therefore have run by this point.
        initItemClick();
        loadCourses();
    }

    @OnClick(R.id.rightTv)
    private void toggleEditMode(View view) {
        editMode = !editMode;
        toolbar.setRightText(editMode ? R.string.cancel : R.string.choose);
        requestButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Every row is rebound so convert shows or hides each checkbox for the new mode.
        adapter.getAdapter().notifyDataSetChanged();
    }

    @OnClick(R.id.requestBtn)
    private void submitRequest(View view) {
        List<Integer> selectedList = new ArrayList<>();
        // Keys come out in HashMap order, so the ids are sent in no particular order.
        for (Integer courseId : selectedMap.keySet()) {
            if (selectedMap.get(courseId)) {
                selectedList.add(courseId);
            }
        }
        // With nothing ticked, only a toast is shown and no request is sent.
        if (selectedList.size() == 0) {
            ToastUtils.showText(this, "请选择可以申请学分的课程");
        } else {
            // The boxed ids are copied into an int array, the form applyCredit takes.
            int[] courseIds = new int[selectedList.size()];
            for (int i = 0; i < selectedList.size(); i++) {
                courseIds[i] = selectedList.get(i);
            }
            applyCredits(courseIds);
        }
    }

    @Override
    public void onLoadMore() {
        loadCourses();
    }

    @Override
    public void onRefresh() {
        loadCourses();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // The adapter starts with a null list; rows arrive through onDataLoaded.
        courseAdapter = new CommonAdapter<SearchEntity>(R.layout.adapter_credit_request, null) {

            @Override
            protected void convert(ViewHolder holder, SearchEntity entity, int position) {
                holder.setText(R.id.mycourse_name, entity.getCourseName());
                holder.setText(R.id.mycourse_read, entity.getStudyNumber() + "人在学");
                holder.setText(R.id.mycourse_oo, "线上");
                holder.setText(R.id.mycourse_type, entity.getCreditName());
                holder.setText(R.id.mycourse_score, entity.getCredit() + "分");
                holder.setText(R.id.mycourse_star, entity.getAvgScore() + "星");
                // The average score is halved for the rating bar, so an average of 7 gives 3.5
                // stars. An average of 0 gives 0.
                holder.setRating(R.id.ratingBar, entity.getAvgScore() == 0 ? 0.0f : entity.getAvgScore() * 1.0f / 2);
                if (editMode) {
                    holder.setVisible(R.id.isCheck, true);
                } else {
                    holder.setVisible(R.id.isCheck, false);
                }

                // A row's check state always comes from selectedMap, so checks survive rebinding
                // and scrolling.
                if (selectedMap.get(entity.getId())) {
                    holder.setChecked(R.id.isCheck, true);
                } else {
                    holder.setChecked(R.id.isCheck, false);
                }
                // The stored image path is appended to a fixed base address.
                String courseImgage = "http://edu.learning.example/nurseLearning-mobile/" + entity.getCourseImage();
                ImageLoader.getInstance().load(courseImgage)
                        .into(holder.getView(R.id.mycourse_icon))
                        .placeholder(R.drawable.nopic)
                        .error(R.drawable.nopic)
                        .show();
            }
        };
        return courseAdapter;
    }

    private void initItemClick() {
        courseAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<SearchEntity>() {

            @Override
            public void onItemClick(View view, SearchEntity entity, int position) {
                if (editMode) {
                    // Flips the tick for this course and rebinds the rows so its checkbox shows
                    // the new state.
                    selectedMap.put(entity.getId(), !selectedMap.get(entity.getId()));
                    adapter.getAdapter().notifyDataSetChanged();
                } else {
                    // The detail screen receives the course id as a string.
                    JumpUtils.from(activity).to(CourseDetailActivity.class).putExtra("courseId", String.valueOf(entity.getId())).start();
                }

            }
        });
    }

    private void loadCourses() {
        // Pages hold 10 courses; the page number is read from the adapter when the request is
        // built.
        addSubscription(HttpRequest.Builder.of(apiService.getMayApplyCreditList(token, adapter.getPage(), 10, creditName)).setCallback(new ApiErrorHandler<BaseEntity<PageEntity<SearchEntity>>>() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onSuccess(BaseEntity<PageEntity<SearchEntity>> entity) {
                if (entity != null) {
                    showCourses(entity.getData());
                }
            }
        }).execute());
    }

    private void showCourses(PageEntity<SearchEntity> entity) {
        if (entity != null && entity.getData() != null) {
            // An empty first page hides both the choose action and the request button. An empty
            // load-more page leaves them, as the earlier courses are still listed.
            if (entity.getData().size() == 0 && adapter.getPage() == 1) {
                toolbar.setRightTextVisible(false);
                requestButton.setVisibility(View.GONE);
            } else {
                toolbar.setRightTextVisible(true);
                for (int i = 0; i < entity.getData().size(); i++) {
                    // Every id on the page is set to false, which also unticks a course that was
                    // checked and comes back in a later load.
                    selectedMap.put(entity.getData().get(i).getId(), false);
                }
            }
            // Even an empty page goes to onDataLoaded, so the base class can finish its refresh or
            // load-more state.
            onDataLoaded(entity.getData());
        }

    }

    private void applyCredits(int[] courseIds) {
        addSubscription(HttpRequest.Builder.of(apiService.applyCredit(token, creditName, courseIds)).setLoadingView(this).setCallback(new ApiErrorHandler<BaseString>() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onSuccess(BaseString baseString) {
                if (baseString != null) {
                    // The server's reply text is shown to the user as a toast.
                    ToastUtils.showText(activity, baseString.getData());
                    // The submitted courses are unticked before the reload, which then sets each
                    // returned course to false again.
                    for (int courseId : courseIds) selectedMap.put(courseId, false);
                    loadCourses();
                }
            }
        }).execute());
    }
}
