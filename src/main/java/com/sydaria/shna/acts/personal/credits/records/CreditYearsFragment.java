/*
 * Shows the user's credit totals per year as a paged table with three text columns taken from
 * YearEntity's date, oneClass and twoClass. onActivityCreated creates the API service and loads
 * the first page. Refresh and load-more call getMyCreditYears again with the stored token, the
 * adapter's current page and a page size of 10. A successful reply's list goes through
 * addHeaderRow, which puts a column-title row first when on page 1, and then on to onDataLoaded.
 */
package com.sydaria.shna.acts.personal.credits.records;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.Constants;
import com.sydaria.shna.R;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.YearEntity;

import java.util.List;

@ContentView(R.layout.fragment_exam_completed)
public class CreditYearsFragment extends BaseRecyclerFragment {

    /**
     * Created in onActivityCreated before the first loadYears, which uses it on every request.
     */
    private ApiService service;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        service = retrofitHelper.create(ApiService.class);
        loadYears();
    }

    private void loadYears() {
        // The token is read from shared preferences on each call, so every page request uses the
        // token stored at that moment.
        final String token = com.raltedor.utils.prefs.SharedPrefs.getString(getActivity(), Constants.TOKEN);
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder
                .of(service.getMyCreditYears(token, adapter.getPage(), 10))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<YearEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return CreditYearsFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<YearEntity>> entity) {
                        // Both the reply and its data wrapper are checked. A null inner list still
                        // gets through to addHeaderRow.
                        if (entity != null && entity.getData() != null) {
                            List<YearEntity> list = entity.getData().getData();
                            addHeaderRow(list);
                        }
                    }
                }).execute());
    }

    // On the first page a column header row is put in front of the data
    private void addHeaderRow(List<YearEntity> list) {
        // Example: if page 1 returns 10 years, 11 rows reach onDataLoaded with the title row at
        // position 0. If page 2 returns 10, exactly 10 are added, so the title row appears only
        // once. A null list gets no title row.
        if (list != null && adapter.getPage() == 1) {
            // The title row is an ordinary YearEntity whose three text fields hold column titles,
            // so convert draws it just like a data row.
            YearEntity entity = new YearEntity();
            entity.setDate("   年份");
            entity.setOneClass("   I类");
            entity.setTwoClass(" II类");
            // This inserts into the reply's own list in place, so that list must support add at
            // index 0.
            list.add(0, entity);
        }
        // Called even when list is null, so in that case the base class receives null.
        onDataLoaded(list);
    }

    @Override
    public void onRefresh() {
        loadYears();
    }

    @Override
    public void onLoadMore() {
        loadYears();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Turns on load-more, which calls loadYears again for the next page.
        return true;
    }

    @Override
    public com.raltedor.adapter.recycler.RecyclerAdapter createAdapter() {
        return new CommonAdapter<YearEntity>(R.layout.adapter_statistics, null) {
            @Override
            protected boolean isItemClickable(ViewHolder viewHolder) {
                return super.isItemClickable(null);
            }

            @Override
            protected void convert(ViewHolder holder, YearEntity entity, int position) {
                // Fills credit_year, credit_i and credit_ii. For the title row, the same three
                // views show the column titles.
                holder.setText(R.id.credit_year, entity.getDate());
                holder.setText(R.id.credit_i, entity.getOneClass());
                holder.setText(R.id.credit_ii, entity.getTwoClass());
            }
        };
    }
}
