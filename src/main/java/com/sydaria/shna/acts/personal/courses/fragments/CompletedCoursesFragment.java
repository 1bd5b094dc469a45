/*
 * Shows one tab of the member's courses. It requests pages of ten, passing "1" as the second
 * argument of getMyCourses, and opens the course detail screen when a row is tapped. Work starts
 * in onActivityCreated, where getActivity() is available for the token read and the callbacks.
 * BaseRecyclerFragment supplies the list, the adapter field and the refresh and load-more hooks,
 * both of which call the same loader. It differs from IncompleteCoursesFragment only in that
 * argument, its layout and its MyCourseAdapter.
 */
package com.sydaria.shna.acts.personal.courses.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.sydaria.shna.adapter.MyCourseAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.SearchEntity;

@ContentView(R.layout.fragment_course_completed)
public class CompletedCoursesFragment extends BaseRecyclerFragment {

    private ApiService apiService;

    private MyCourseAdapter courseAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        apiService = retrofitHelper.create(ApiService.class);

        // courseAdapter is set only in createAdapter, so that method must have run before this
        // listener is attached.
        initItemClick();

        loadCompletedCourses();
    }

    private void initItemClick() {
        courseAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<SearchEntity>() {
            @Override
            public void onItemClick(View v, SearchEntity entity, int position) {
                // The "courseId" extra is a String. For example, entity id 15 is sent as "15".
                JumpUtils.from(CompletedCoursesFragment.this.getActivity())
                        .to(CourseDetailActivity.class)
                        .putExtra("courseId", String.valueOf(entity.getId()))
                        .start();
            }
        });
    }

    private void loadCompletedCourses() {
        String token = SharedPrefs.getString(getActivity(), Constants.TOKEN);
        // Here "1" is passed where IncompleteCoursesFragment passes "0". The page size is 10, and
        // the page number comes from adapter.getPage() when the request is built.
        addSubscription(HttpRequest.Builder
                .of(apiService.getMyCourses(token, "1", adapter.getPage(), 10))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<SearchEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        // The call is qualified with the fragment because an unqualified
                        // getActivity() here would refer to this override itself and recurse
                        // without end.
                        return CompletedCoursesFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<SearchEntity>> pageEntityBaseEntity) {
                        // Only the outer envelope is null-checked before the row list is unwrapped
                        // from the page.
                        if (pageEntityBaseEntity != null) {
                            CompletedCoursesFragment.this.onDataLoaded(pageEntityBaseEntity.getData().getData());
                        }
                    }
                })
                .execute());
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more share this loader. They differ only in what adapter.getPage()
        // returns at the time.
        loadCompletedCourses();
    }

    @Override
    public void onLoadMore() {
        loadCompletedCourses();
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
        courseAdapter = new MyCourseAdapter(R.layout.adapter_my_course, null);
        return courseAdapter;
    }
}
