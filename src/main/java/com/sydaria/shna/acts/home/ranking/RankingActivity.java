/*
 * Shows a paged list of courses, fetched with the stored token and a signed parameter map built
 * from a filter. onCreate creates the service and a starting filter, then loads the page the
 * adapter holds. Refresh, load more and filter changes all call loadRanking, which reads the page
 * number from the base class's adapter and hands the rows back through onDataLoaded. The filter
 * field is shared state: buildParams reads it each time a request is built, and the filter popup
 * replaces it. Tapping a row opens the course detail screen with the item's id.
 */
package com.sydaria.shna.acts.home.ranking;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.retrofit2.utils.SignUtils;
import com.raltedor.utils.Constants;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.SearchResultAdapter;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.biz.FilterPopupHelper;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.PopFilter;
import com.sydaria.shna.models.SearchEntity;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_ranking)
public class RankingActivity extends BaseRecyclerView {

    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;
    @InjectView(R.id.totalData)
    private TextView totalText;

    private ApiService apiService;

    private PopFilter filter;

    private SearchResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.hot_ranking);

        // Must be created before loadRanking, which sends the request through this service.
        apiService = retrofitHelper.create(ApiService.class);

        // buildParams reads filter, so it has to exist before the first loadRanking call.
        filter = new PopFilter();
        // The first request carries orderType 1; the popup can later swap in a whole new filter.
        filter.setOrderType(1);

        // resultAdapter is assigned only in createAdapter, so this call relies on the adapter already
        // existing after super.onCreate.
        bindItemClick();
        loadRanking();
    }

    private void bindItemClick() {
        // The id is converted with String.valueOf, so the extra under "courseId" is a String, not
        // a number.
        resultAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<SearchEntity>() {

            @Override
            public void onItemClick(View v, SearchEntity item, int position) {
                JumpUtils.from(activity)
                        .to(CourseDetailActivity.class)
                        .putExtra("courseId", String.valueOf(item.getId()))
                        .start();
            }
        });
    }

    @OnClick(R.id.filterBtn)
    private void onFilterClick(View v) {
        // The helper's return value is kept as filter at once, before any choice is made; the
        // listener can later replace it again.
        filter = new FilterPopupHelper().bindFilterPopup(
                this, v, recyclerView, filter, new FilterPopupHelper.FilterListener() {
                    @Override
                    public void onFilterChanged(PopFilter popFilter) {
                        // A null choice keeps the current filter and sends no request.
                        if (popFilter != null) {
                            filter = popFilter;
                            loadRanking();
                        }
                    }
                });
    }

    /**
     * Loads the list. Refresh, load more and filter changes all land here, and adapter decides
     * which page is fetched.
     */
    public void loadRanking() {
        // The token is read on every load, so a token saved after this screen opened is still
        // used.
        String token = SharedPrefs.getString(this, Constants.TOKEN);
        // adapter.getPage() is read when this runs, so the page sent is whatever the base class's
        // adapter holds at that moment.
        addSubscription(HttpRequest.Builder.of(apiService.getCourseList(token, buildParams(adapter.getPage())))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<SearchEntity>>>() {

                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<SearchEntity>> response) {
                        // A null response leaves both the list and the count text unchanged.
                        if (response != null) {
                            // The count is the server total, not the page size. Example: a total
                            // of 37 shows "共37条相关结果" even though one page holds at most 10 rows.
                            ViewUtils.setText(totalText, "共" + response.getData().getTotal() + "条相关结果");
                            RankingActivity.this.onDataLoaded(response.getData().getData());
                        }
                    }
                }).execute());
    }

    /**
     * Sends a fixed page size of 10 with the filter's order and credit. courseName and
     * classificationId are present as keys with null values. The map is passed through
     * SignUtils.sign and that result is returned.
     */
    private Map<String, String> buildParams(int currentPager) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(currentPager));
        params.put("rows", String.valueOf(10));
        params.put("orderType", String.valueOf(filter.getOrderType()));
        params.put("credit", filter.getCredit());
        params.put("courseName", null);
        params.put("classificationId", null);

        return SignUtils.sign(params);
    }

    @Override
    public void onRefresh() {
        loadRanking();
    }

    @Override
    public RecyclerAdapter createAdapter() {
        resultAdapter = new SearchResultAdapter(R.layout.adapter_my_course, null);
        return resultAdapter;
    }

    @Override
    public void onLoadMore() {
        loadRanking();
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
