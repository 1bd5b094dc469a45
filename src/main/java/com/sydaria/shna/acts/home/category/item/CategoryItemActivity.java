package com.sydaria.shna.acts.home.category.item;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.raltedor.a.c.b_2;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.k.a;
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
    private CourseApi presenter;
    private boolean fromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.course_category_list);
        presenter = retrofitHelper.a(CourseApi.class);
        // Defaults to false, so a caller that omits isHomeJump gets a picked result back instead
        // of a new course list.
        fromHome = getIntent().getBooleanExtra("isHomeJump", false);
        initToolbar();
        loadCategories();
    }

    private void initToolbar() {
        categoryAdapter.a(new b_2.a<HomeTopEntity>() {
            @Override
            public void a(View v, HomeTopEntity data, int position) {
                // From the home page, the course list opens directly. Otherwise the pick goes back
                // as result 771 with itemId and itemName, which
                // CoursesCategoryActivity.onActivityResult reads.
                if (fromHome) {
                    a.a((Object) activity).a(CoursesCategoryActivity.class)
                            .a("itemName", data.getName())
                            .a("classificationId", String.valueOf(data.getId()))
                            .c(true)
                            .a();
                } else {
                    a.a((Object) activity)
                            .b(true)
                            .a("itemId", String.valueOf(data.getId()))
                            .a("itemName", data.getName())
                            .b(771)
                            .a();
                }
            }
        });
    }

    private void loadCategories() {
        String token = com.raltedor.utils.m.a.a(this, com.raltedor.utils.b_2.v);
        addSubscription(com.raltedor.retrofit2.a.b_2.a.a(presenter.getCategoryList(token))
                .a(new ApiErrorHandler<BaseEntity<List<HomeTopEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<List<HomeTopEntity>> data) {
                        if (data != null) {
                            addAllOption(data.getData());
                        }
                    }
                }).a());
    }

    /**
     * Prepends a "全部" entry that gets no id. The course list receives whatever String.valueOf
     * makes of the unset id, and only "0" becomes the all-categories query.
     */
    private void addAllOption(List<HomeTopEntity> datas) {
        // A null list leaves the adapter untouched.
        if (datas != null) {
            HomeTopEntity home = new HomeTopEntity();
            home.setName("全部");
            // Inserts into the response's own list, so that list must accept add.
            datas.add(0, home);
            setData(datas);
        }
    }

    @Override
    public void onRefresh() {
        loadCategories();
    }

    @Override
    public b_2 createAdapter() {
        categoryAdapter = new CategoryAdapter(R.layout.adapter_category_item, null);
        return categoryAdapter;
    }
}
