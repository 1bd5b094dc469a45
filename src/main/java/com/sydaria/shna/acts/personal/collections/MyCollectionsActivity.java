/*
 * Lists the courses the member has collected, ten per page, and opens a course's detail screen
 * when one is tapped. BaseRecyclerView supplies the list, the shared adapter field and the refresh
 * and load-more hooks. Both hooks call the same loader, which requests the page reported by
 * adapter.getPage() and passes the returned rows to onDataLoaded. Item clicks are wired to the
 * typed SearchCourseAdapter built in createAdapter.
 */
package com.sydaria.shna.acts.personal.collections;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.adapter.SearchCourseAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.SearchEntity;

@ContentView(R.layout.activity_my_collections)
public class MyCollectionsActivity extends BaseRecyclerView {

    private SearchCourseAdapter courseAdapter;

    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.personal_collect);

        apiService = retrofitHelper.create(ApiService.class);

        // courseAdapter is assigned only in createAdapter, so that method must already have run
        // when this line is reached.
        initItemClick();

        loadCollections();
    }

    private void initItemClick() {
        courseAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<SearchEntity>() {
            @Override
            public void onItemClick(View v, SearchEntity entity, int position) {
                // The course id is sent as a String extra named "courseId". For example, an entity
                // with id 42 sends "42".
                JumpUtils.from(activity)
                        .to(CourseDetailActivity.class)
                        .putExtra("courseId", String.valueOf(entity.getId()))
                        .start();
            }
        });
    }

    private void loadCollections() {
        String token = SharedPrefs.getString(this, Constants.TOKEN);
        // The page size is fixed at 10. adapter.getPage() is read when the request is built, so
        // the page requested depends on the adapter's state at call time.
        addSubscription(HttpRequest.Builder
                .of(apiService.getMyCollections(token, adapter.getPage(), 10))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<SearchEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<SearchEntity>> pageEntityBaseEntity) {
                        // Only the outer envelope is null-checked. The rows are unwrapped in two
                        // steps, first to the PageEntity and then to its data list.
                        if (pageEntityBaseEntity != null) {
                            MyCollectionsActivity.this.onDataLoaded(pageEntityBaseEntity.getData().getData());
                        }
                    }
                })
                .execute());
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more make the same call. Any difference between them comes only from
        // what adapter.getPage() returns at that moment.
        loadCollections();
    }

    @Override
    public void onLoadMore() {
        loadCollections();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * The typed reference kept here is the one initItemClick() attaches the click listener to.
     */
    @Override
    public RecyclerAdapter createAdapter() {
        courseAdapter = new SearchCourseAdapter(R.layout.adapter_my_course, null);
        return courseAdapter;
    }
}
