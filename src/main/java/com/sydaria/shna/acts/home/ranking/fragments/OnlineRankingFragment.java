/*
 * Loads pages of courses filtered by two values its owner sets, credit and orderType.
 * onActivityCreated builds the service, attaches the row click that opens course detail, and
 * requests the page the adapter holds. Refresh, load more and the public loadOnlineRanking all
 * take the same path. buildParams reads credit and orderType each time a request is built, so an
 * owner can call the setters and then loadOnlineRanking to fetch with the new values. Results go
 * to the base class through onDataLoaded.
 */
package com.sydaria.shna.acts.home.ranking.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.retrofit2.utils.SignUtils;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.SearchResultAdapter;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.SearchEntity;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.fragment_ranking_online)
public class OnlineRankingFragment extends BaseRecyclerFragment {


    /**
     * Sent as stored; until setCredit is called it is null and goes into the map as a null value.
     */
    private String credit;
    /**
     * Defaults to 0, so before setOrderType is called the request carries orderType "0".
     */
    private int orderType;

    private ApiService apiService;

    private SearchResultAdapter resultAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come before loadOnlineRanking below, which sends its request through apiService.
        apiService = retrofitHelper.create(ApiService.class);

        // resultAdapter comes from createAdapter and must already exist here.
        bindItemClick();
        loadOnlineRanking();
    }

    /**
     * Only stores the value; nothing is fetched until loadOnlineRanking runs.
     */
    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    private void bindItemClick() {
        resultAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<SearchEntity>() {

            @Override
            public void onItemClick(View v, SearchEntity item, int position) {
                // The jump starts from the host activity, and the id is sent as a String extra
                // under "courseId".
                JumpUtils.from(getActivity())
                        .to(CourseDetailActivity.class)
                        .putExtra("courseId", String.valueOf(item.getId()))
                        .start();
            }
        });
    }

    /**
     * Public so the owner can reload after changing credit or orderType. The page comes from
     * adapter.
     */
    public void loadOnlineRanking() {
        String token = SharedPrefs.getString(getActivity(), Constants.TOKEN);
        addSubscription(HttpRequest.Builder.of(apiService.getCourseList(token, buildParams(adapter.getPage())))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<SearchEntity>>>() {

                    @Override
                    public Activity getActivity() {
                        // Returns the host activity, which is null if the fragment is not attached
                        // when the callback asks for it.
                        return OnlineRankingFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<SearchEntity>> response) {
                        // A null response leaves the list as it is.
                        if (response != null) {
                            OnlineRankingFragment.this.onDataLoaded(response.getData().getData());
                        }
                    }
                }).execute());
    }

    /**
     * Builds page, a page size of 10, orderType as decimal text and credit as stored, with
     * courseName and classificationId present as null. Example: page 2 with orderType 1 gives page
     * "2", rows "10", orderType "1". The map from SignUtils.sign is returned.
     */
    private Map<String, String> buildParams(int currentPager) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(currentPager));
        params.put("rows", String.valueOf(10));
        params.put("orderType", String.valueOf(orderType));
        params.put("credit", credit);
        params.put("courseName", null);
        params.put("classificationId", null);

        return SignUtils.sign(params);
    }

    @Override
    public void onRefresh() {
        loadOnlineRanking();
    }

    @Override
    public RecyclerAdapter createAdapter() {
        resultAdapter = new SearchResultAdapter(R.layout.adapter_my_course, null);
        return resultAdapter;
    }

    @Override
    public void onLoadMore() {
        loadOnlineRanking();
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
