/*
 * Lists the courses of one category page by page and lets the user switch category. onCreate reads
 * the category name and id from the launching intent, wires item taps to course detail and sends
 * the first request. Refresh, load-more and a returned category pick all go through loadCourses,
 * which builds signed parameters from the current classificationId and the base class's page
 * number. Tapping the category label opens CategoryItemActivity for a result, and onActivityResult
 * swaps in the chosen id and name before reloading.
 */
package com.sydaria.shna.acts.home.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.retrofit2.utils.SignUtils;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ViewUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.acts.home.category.item.CategoryItemActivity;
import com.sydaria.shna.adapter.SearchCourseAdapter;
import com.sydaria.shna.api.CourseApi;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.SearchEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 课程分类页面
 */
@ContentView(R.layout.activity_courses_category)
public class CoursesCategoryActivity extends BaseRecyclerView {

    /**
     * Shows the current category name and also serves as the button that opens the category
     * picker.
     */
    @InjectView(R.id.couseCategory)
    private TextView categoryText;

    private SearchCourseAdapter courseAdapter;
    private CourseApi courseApi;
    /**
     * Category filter sent with every request; "0" is stored as an empty string, both on launch
     * and after a pick.
     */
    private String classificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(getIntent().getStringExtra("itemName"));
        courseApi = retrofitHelper.create(CourseApi.class);
        ViewUtils.setText(categoryText, getIntent().getStringExtra("itemName"));
        classificationId = getIntent().getStringExtra("classificationId");
        // 分类 id 为 "0" 时查询全部分类
        if (!TextUtils.isEmpty(classificationId) && classificationId.equals("0")) {
            classificationId = "";
        }
        // courseAdapter is assigned only in createAdapter, so this call must come after the base
        // onCreate has built the adapter.
        initItemClick();
        loadCourses();
    }

    private void initItemClick() {
        courseAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<SearchEntity>() {
            @Override
            public void onItemClick(View v, SearchEntity data, int position) {
                // The course id goes out as a string extra, e.g. id 42 becomes "42".
                JumpUtils.from(activity).to(CourseDetailActivity.class)
                        .putExtra("courseId", String.valueOf(data.getId())).start();
            }
        });
    }

    private void loadCourses() {
        // The token is read again from shared preferences on every request.
        String token = com.raltedor.utils.prefs.SharedPrefs.getString(this, com.raltedor.utils.Constants.TOKEN);
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(courseApi.getCourseList(token, buildCourseParams(adapter.getPage())))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<SearchEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<SearchEntity>> data) {
                        // Only the outer wrapper is null-checked; the base class receives the list
                        // held inside the page entity.
                        if (data != null)
                            CoursesCategoryActivity.this.onDataLoaded(data.getData().getData());
                    }
                }).execute());
    }

    private Map<String, String> buildCourseParams(int currentPage) {
        Map<String, String> param = new HashMap<>();
        // The page number comes from the base class's adapter, so the same method serves the first
        // page and later ones.
        param.put("page", String.valueOf(currentPage));
        // Each request asks for 10 rows, and the sort, credit and name filters go out empty.
        param.put("rows", String.valueOf(10));
        param.put("orderType", "");
        param.put("credit", "");
        param.put("courseName", "");
        param.put("classificationId", classificationId);
        // The request sends the map returned by SignUtils.sign, not the raw one.
        return SignUtils.sign(param);
    }

    @OnClick({R.id.couseCategory})
    private void onCategoryClick(View view) {
        // Request code 661 must match the check in onActivityResult.
        JumpUtils.from(activity).to(CategoryItemActivity.class).setForResult(true).setRequestCode(661).start();
    }

    @Override
    public void onRefresh() {
        // Refresh and load more send the same request; the page is taken from adapter.getPage() when the
        // request is built.
        loadCourses();
    }

    @Override
    public void onLoadMore() {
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
        // Also keeps the typed reference that initItemClick needs.
        courseAdapter = new SearchCourseAdapter(R.layout.adapter_my_course, null);
        return courseAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick is applied only when it comes back with result code 771 for request 661; a cancel
        // or any other result leaves the current filter and title unchanged.
        if (requestCode == 661 && resultCode == 771 && data != null) {
            classificationId = data.getStringExtra("itemId");
            if (!TextUtils.isEmpty(classificationId) && classificationId.equals("0")) {
                classificationId = "";
            }
            ViewUtils.setText(categoryText, data.getStringExtra("itemName"));
            toolbar.setTitleContent(data.getStringExtra("itemName"));
            loadCourses();
        }
    }

}
