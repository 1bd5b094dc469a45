/*
 * Requests pages of courses with the stored token and a signed map whose filter fields are all
 * empty strings. The service is created in onActivityCreated. Refresh and load more both run
 * loadOfflineRanking, which reads the page number from the base class's adapter. On success it
 * calls onDataLoaded with null and does not read the response body.
 */
package com.sydaria.shna.acts.home.ranking.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.retrofit2.utils.SignUtils;
import com.raltedor.utils.Constants;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.SearchResultAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.SearchEntity;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.fragment_ranking_offline)
public class OfflineRankingFragment extends BaseRecyclerFragment {

    private ApiService apiService;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // apiService is only set here, so loadOfflineRanking must not run before
        // onActivityCreated.
        apiService = retrofitHelper.create(ApiService.class);
    }

    /**
     * Fetches the page adapter points at, using the token stored in preferences.
     */
    private void loadOfflineRanking() {
        // The token is read from preferences through the host activity each time a page is
        // requested.
        String token = SharedPrefs.getString(getActivity(), Constants.TOKEN);
        addSubscription(HttpRequest.Builder.of(apiService.getCourseList(token, buildParams(adapter.getPage())))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<SearchEntity>>>() {

                    // Gives the error handler the host activity, which Fragment.getActivity()
                    // returns as null while the fragment is not attached.
                    @Override
                    public Activity getActivity() {
                        return OfflineRankingFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<SearchEntity>> response) {
                        OfflineRankingFragment.this.onDataLoaded(null);
                    }
                }).execute());
    }

    /**
     * Every filter field here is an empty string rather than null, and the page size is fixed at
     * 10. The map is passed through SignUtils.sign before it is sent.
     */
    private Map<String, String> buildParams(int currentPager) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(currentPager));
        params.put("rows", String.valueOf(10));
        params.put("orderType", "");
        params.put("credit", "");
        params.put("courseName", "");
        params.put("classificationId", "");

        return SignUtils.sign(params);
    }

    @Override
    public void onRefresh() {
        loadOfflineRanking();
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // Rows use the same item layout as the other course lists, and the adapter is created with
        // a null second argument.
        return new SearchResultAdapter(R.layout.adapter_my_course, null);
    }

    @Override
    public void onLoadMore() {
        loadOfflineRanking();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }
}
