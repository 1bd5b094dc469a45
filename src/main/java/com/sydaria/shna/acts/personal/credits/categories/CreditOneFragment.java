/*
 * Lists the user's credits for one category as a paged list that can be refreshed and extended.
 * createAdapter() builds the CreditAdapter and keeps it in a field. onActivityCreated then creates
 * the API service, puts a do-nothing click listener on that adapter and loads the first page.
 * Refresh and load-more send the same request again, using the stored token, the adapter's current
 * page, a page size of 10 and the category string "一类". On success the inner list of the reply is
 * handed to the base class's onDataLoaded.
 */
package com.sydaria.shna.acts.personal.credits.categories;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.CreditAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.CreditEntity;
import com.sydaria.shna.models.PageEntity;

@ContentView(R.layout.fragment_credit_i)
public class CreditOneFragment extends BaseRecyclerFragment {

    /**
     * Built from the base class's retrofitHelper in onActivityCreated, before the first load,
     * because loadCredits calls it on every request.
     */
    private ApiService service;
    /**
     * Holds the same object that createAdapter() returns, typed as CreditAdapter, so that
     * setupClickListener can register on it.
     */
    private CreditAdapter creditAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        service = retrofitHelper.create(ApiService.class);
        // creditAdapter is assigned only in createAdapter(), so it must already have run, or this call throws a
        // NullPointerException.
        setupClickListener();
        loadCredits();
    }

    private void setupClickListener() {
        creditAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<CreditEntity>() {
            @Override
            public void onItemClick(View itemView, CreditEntity entity, int position) {
                // Credit items have no click action
            }
        });
    }

    private void loadCredits() {
        // The token is read from shared preferences on every load, not cached, so a stored token
        // that has changed is used on the next refresh.
        final String token = com.raltedor.utils.prefs.SharedPrefs.getString(getActivity(), com.raltedor.utils.Constants.TOKEN);
        // onRefresh() and onLoadMore() both rerun this same request with the current adapter.getPage() value.
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder
                .of(service.getMyCredits(token, adapter.getPage(), 10, "一类"))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<CreditEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return CreditOneFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<CreditEntity>> entity) {
                        // A null reply is skipped: onDataLoaded is not called and this code leaves
                        // the list's rows alone.
                        if (entity != null) {
                            CreditOneFragment.this.onDataLoaded(entity.getData().getData());
                        }
                    }
                }).execute());
    }

    @Override
    public void onRefresh() {
        loadCredits();
    }

    @Override
    public void onLoadMore() {
        loadCredits();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Returning true turns on load-more for the base class. Each load-more simply calls
        // loadCredits again.
        return true;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // The field is set here, which setupClickListener depends on. CreditTwoFragment uses the
        // same adapter_score_item row layout.
        creditAdapter = new CreditAdapter(R.layout.adapter_score_item, null);
        return creditAdapter;
    }
}
