/*
 * Lists the user's completed orders, fetched from the server with the already_paid status filter
 * and shown through OrderInvoiceAdapter with the completed-row layout. Setup in onActivityCreated
 * creates the API service, wires the row click to the invoice request screen, then loads the first
 * page. Refresh and load-more both repeat that one request, whose result is passed to the base
 * class by onDataLoaded.
 */
package com.sydaria.shna.acts.personal.orders.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.orders.invoice.InvoiceRequestActivity;
import com.sydaria.shna.adapter.OrderInvoiceAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.MyOrderEntity;
import com.sydaria.shna.models.PageEntity;

/**
 * 已完成
 */
@ContentView(R.layout.fragment_orders_completed)
public class CompletedOrdersFragment extends BaseRecyclerFragment {

    /**
     * Set in createAdapter and returned from there to the base class; initItemListener depends on
     * it already being assigned.
     */
    private OrderInvoiceAdapter adapter;
    private ApiService api;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Has to be set before loadCompletedOrders, which uses api to build the request.
        api = retrofitHelper.create(ApiService.class);

        initItemListener();
        loadCompletedOrders();
    }

    private void initItemListener() {
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<MyOrderEntity>() {
            @Override
            public void onItemClick(View view, MyOrderEntity model, int position) {
                // Every row leads to the same invoice request screen; the tapped order is not
                // handed over.
                com.raltedor.utils.jump.JumpUtils.from(CompletedOrdersFragment.this.getActivity()).to(InvoiceRequestActivity.class).start();
            }
        });
    }

    private void loadCompletedOrders() {
        // Read fresh from shared preferences on every load rather than cached in a field.
        String userToken = com.raltedor.utils.prefs.SharedPrefs.getString(getActivity(), com.raltedor.utils.Constants.TOKEN);
        // Requests page super.adapter.getPage() with 10 orders per page; which page arrives
        // depends only on the base adapter's page value at call time.
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(api.getMyOrders(userToken, super.adapter.getPage(), 10, "already_paid"))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<MyOrderEntity>>>() {

                    @Override
                    public Activity getActivity() {
                        return CompletedOrdersFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<MyOrderEntity>> result) {
                        // A null body is skipped, leaving the list unchanged.
                        if (result != null) {
                            // The outer entity's data is the page object, and its own data is the
                            // list of orders passed to the base class.
                            CompletedOrdersFragment.this.onDataLoaded(result.getData().getData());
                        }
                    }

                })
                .execute());
    }

    @Override
    public void onRefresh() {
        loadCompletedOrders();
    }

    @Override
    public void onLoadMore() {
        loadCompletedOrders();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Null: no item decoration is supplied for the rows.
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        adapter = new OrderInvoiceAdapter(R.layout.adapter_myorder_completed, null);
        return adapter;
    }
}
