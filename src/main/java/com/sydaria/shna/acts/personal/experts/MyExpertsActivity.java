/*
 * Shows the signed-in user's experts as a paged list and opens an expert's introduction screen
 * when a row is tapped. Every load goes through loadExperts, whether it starts from onCreate,
 * onRestart, refresh or load-more. loadExperts sends the stored token, the adapter's current page
 * and a page size of 10 to getMyExperts, then passes the returned list to onDataLoaded. The click
 * listener depends on expertAdapter, which only createAdapter sets.
 */
package com.sydaria.shna.acts.personal.experts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.jump.JumpUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.MyExpertAdapter;
import com.sydaria.shna.acts.home.expert.ExpertIntroduceActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.MyExpertEntity;
import com.sydaria.shna.models.PageEntity;

@ContentView(R.layout.activity_my_experts)
public class MyExpertsActivity extends BaseRecyclerView {

    /**
     * Built from retrofitHelper in onCreate before the first loadExperts call, which needs it.
     */
    private ApiService expertService;

    private MyExpertAdapter expertAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.personal_expert);

        expertService = retrofitHelper.create(ApiService.class);
        // initItemClick dereferences expertAdapter, which only createAdapter assigns, so
        // createAdapter must already have run by this line.
        initItemClick();
        loadExperts();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the list again each time the screen returns from being stopped, for example
        // after coming back from an expert's introduction screen.
        loadExperts();
    }

    private void initItemClick() {
        expertAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<MyExpertEntity>() {
            @Override
            public void onItemClick(View view, MyExpertEntity item, int position) {
                // The tapped expert's id goes under the key expertId, so ExpertIntroduceActivity
                // has to read it with that same key.
                JumpUtils.from(activity).to(ExpertIntroduceActivity.class)
                        .putExtra("expertId", item.getId())
                        .start();
            }
        });
    }

    private void loadExperts() {
        // The token is read from shared preferences on every call, so a newly stored token is used
        // on the next load.
        String token = com.raltedor.utils.prefs.SharedPrefs.getString(this, com.raltedor.utils.Constants.TOKEN);
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(expertService.getMyExperts(
                token, adapter.getPage(), 10))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<MyExpertEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<MyExpertEntity>> result) {
                        // A null response is dropped without touching the list; otherwise the list
                        // nested inside the page wrapper goes to onDataLoaded.
                        if (result != null) {
                            MyExpertsActivity.this.onDataLoaded(result.getData().getData());
                        }
                    }
                }).execute());
    }

    @Override
    public void onRefresh() {
        loadExperts();
    }

    @Override
    public void onLoadMore() {
        // Sends the same request as a refresh; which page is fetched depends only on what
        // adapter.getPage() returns at call time.
        loadExperts();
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
        // Kept in a field so initItemClick can attach the row click listener; starts with a null
        // list.
        expertAdapter = new MyExpertAdapter(R.layout.adapter_my_expert, null);
        return expertAdapter;
    }
}
