/*
 * Shows the course categories with an extra "全部" entry at the top and handles a tap in one of two
 * ways. When started with isHomeJump true, it opens CoursesCategoryActivity for the tapped
 * category and finishes. Otherwise it hands the category id and name back to its caller with
 * result code 771. The list is fetched in onCreate and again on refresh.
 */
package com.sydaria.shna.acts.home.category.item;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.jump.JumpUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.category.CoursesCategoryActivity;
import com.sydaria.shna.adapter.CategoryAdapter;
import com.sydaria.shna.api.CourseApi;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.HomeTopEntity;

import java.util.List;

/**
 * description: 全部课程中的选择分类页面
 */
@ContentView(R.layout.activity_category_item)
public class CategoryItemActivity extends BaseRecyclerView {

    private CategoryAdapter categoryAdapter;
    private CourseApi courseApi;
    /**
     * Read once from the isHomeJump extra; an absent extra gives false, which selects the result
     * path.
     */
    private boolean fromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.course_category_list);
        courseApi = retrofitHelper.create(CourseApi.class);
        fromHome = getIntent().getBooleanExtra("isHomeJump", false);
        // categoryAdapter is set only in createAdapter, so this call must follow the base
        // onCreate.
        initItemClick();
        loadCategories();
    }

    private void initItemClick() {
        categoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<HomeTopEntity>() {
            @Override
            public void onItemClick(View v, HomeTopEntity data, int position) {
                if (fromHome) {
                    JumpUtils.from(activity).to(CoursesCategoryActivity.class)
                            .putExtra("itemName", data.getName())
                            .putExtra("classificationId", String.valueOf(data.getId()))
                            .setFinish(true)
                            .start();
                } else {
                    JumpUtils.from(activity)
                            .setResultMode(true)
                            .putExtra("itemId", String.valueOf(data.getId()))
                            .putExtra("itemName", data.getName())
                            .setResultCode(771)
                            .start();
                }
            }
        });
    }

    private void loadCategories() {
        String token = com.raltedor.utils.prefs.SharedPrefs.getString(this, com.raltedor.utils.Constants.TOKEN);
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(courseApi.getCategoryList(token))
                .setCallback(new ApiErrorHandler<BaseEntity<List<HomeTopEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<List<HomeTopEntity>> data) {
                        if (data != null) {
                            // A null wrapper leaves the displayed list as it was.
                            addAllOption(data.getData());
                        }
                    }
                }).execute());
    }

    private void addAllOption(List<HomeTopEntity> datas) {
        if (datas != null) {
            HomeTopEntity allOption = new HomeTopEntity();
            // The added entry gets only a name; its id is whatever a new HomeTopEntity holds by
            // default.
            allOption.setName("全部");
            // Inserted at index 0 of the server's own list, so it shows first; a null list skips
            // display entirely.
            datas.add(0, allOption);
            onDataLoaded(datas);
        }
    }

    @Override
    public void onRefresh() {
        loadCategories();
    }

    @Override
    public RecyclerAdapter createAdapter() {
        categoryAdapter = new CategoryAdapter(R.layout.adapter_category_item, null);
        return categoryAdapter;
    }
}
