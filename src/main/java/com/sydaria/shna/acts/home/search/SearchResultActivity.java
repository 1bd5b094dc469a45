/*
 * Searches courses by keyword and filter, pages the results into the list, and records each search
 * with a non-empty keyword in the history store. The keyword arrives in the "search" extra and can
 * be replaced from the text box. The filter starts as a new PopFilter and is swapped by the popup,
 * and buildParams reads both values each time a request is built. loadResults serves the first
 * load, keyword submit, filter changes, refresh and load more. On success it passes the rows to
 * onDataLoaded, shows the total, and then saves history using that total.
 */
package com.sydaria.shna.acts.home.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.retrofit2.utils.SignUtils;
import com.raltedor.retrofit2.logger.Logger;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.SearchResultAdapter;
import com.sydaria.shna.acts.course.CourseDetailActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.biz.FilterPopupHelper;
import com.sydaria.shna.biz.db.SearchHistoryDao;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.PopFilter;
import com.sydaria.shna.models.SearchEntity;
import com.sydaria.shna.models.db.SearchHistoryEntity;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends BaseRecyclerView {

    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;
    @InjectView(R.id.searchEt)
    private EditText searchEditText;
    @InjectView(R.id.totalData)
    private TextView totalText;

    private ApiService apiService;
    private String keyword;

    private PopFilter filter;

    /**
     * Holds the server total from the latest successful response; only saveSearchHistory reads it.
     */
    private int resultCount;

    private SearchResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiService = retrofitHelper.create(ApiService.class);
        // Null if the extra is missing. The request then sends a null courseName, and history is
        // not saved.
        keyword = getIntent().getStringExtra("search");

        // Created before loadResults, because buildParams reads filter on the first request.
        filter = new PopFilter();

        // resultAdapter is set in createAdapter, so this depends on super.onCreate having created
        // the adapter.
        initItemClick();
        loadResults();
    }

    private void initItemClick() {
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

    @OnClick(R.id.back_btn)
    private void onBackButtonClick(View v) {
        onBackClick();
    }

    @OnClick(R.id.tv_right)
    private void onKeywordSubmit(View v) {
        // Replaces the keyword and reloads with whatever page adapter currently holds.
        keyword = ViewUtils.getText(searchEditText);
        loadResults();
    }

    @OnClick(R.id.filterBtn)
    private void onFilterClick(View v) {
        // The helper's return value is kept right away. A later non-null choice from the listener
        // replaces it and reloads.
        filter = new FilterPopupHelper().bindFilterPopup(this, v, recyclerView, filter, new FilterPopupHelper.FilterListener() {

            @Override
            public void onFilterChanged(PopFilter popFilter) {
                if (popFilter != null) {
                    filter = popFilter;
                    loadResults();
                }
            }
        });
    }

    private void loadResults() {
        String token = SharedPrefs.getString(this, Constants.TOKEN);
        // The page is whatever the adapter holds when this runs; the signed map carries the
        // current keyword and filter.
        addSubscription(HttpRequest.Builder.of(apiService.getCourseList(token, buildParams(adapter.getPage())))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<SearchEntity>>>() {

                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<SearchEntity>> response) {
                        if (response != null) {
                            SearchResultActivity.this.onDataLoaded(response.getData().getData());
                            // This is the server total, not the size of the current page. Example:
                            // a total of 37 with 10 rows gives 37, saved as "37条记录". It must be
                            // set before saveSearchHistory reads it.
                            resultCount = response.getData().getTotal();

                            ViewUtils.setText(totalText, "共" + response.getData().getTotal() + "条相关结果");

                            // Each successful load with a non-empty keyword calls
                            // SearchHistoryDao.insert again, including every load-more page.
                            if (!TextUtils.isEmpty(keyword)) {
                                saveSearchHistory();
                            }
                        }
                    }
                }).execute());
    }

    /**
     * Sends the keyword as courseName and the filter's order and credit, with a fixed page size of
     * 10 and a null classificationId. The map from SignUtils.sign is returned.
     */
    private Map<String, String> buildParams(int currentPager) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(currentPager));
        params.put("rows", String.valueOf(10));
        params.put("orderType", String.valueOf(filter.getOrderType()));
        params.put("credit", filter.getCredit());
        params.put("courseName", keyword);
        params.put("classificationId", null);

        return SignUtils.sign(params);
    }

    private void saveSearchHistory() {
        SearchHistoryEntity item = new SearchHistoryEntity();
        // The account is read from preferences under "client_account". The entry stores the
        // keyword and a text built from resultCount, such as "37条记录".
        item.setAccount(SharedPrefs.getString(activity, "client_account"));
        item.setSearchContent(keyword);
        item.setSearchResult(resultCount + "条记录");

        // The value insert returns is only logged; nothing else reads it.
        Logger.show("insert searchHistory successful >>> ", "" + SearchHistoryDao.insert(this, item));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onRefresh() {
        loadResults();
    }

    @Override
    public RecyclerAdapter createAdapter() {
        resultAdapter = new SearchResultAdapter(R.layout.adapter_my_course, null);
        return resultAdapter;
    }

    @Override
    public void onLoadMore() {
        loadResults();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }
}
