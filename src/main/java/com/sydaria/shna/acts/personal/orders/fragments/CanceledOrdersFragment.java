/*
 * Lists the user's canceled orders page by page in the recycler list from BaseRecyclerFragment,
 * asking the server only for orders with status canceled. onActivityCreated builds the API
 * service, attaches the row click handler and sends the first request. Refresh and load-more send
 * the same request again. Each request is registered through addSubscription, and its result goes
 * to the base class through onDataLoaded.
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
import com.sydaria.shna.adapter.MyOrderAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.MyOrderEntity;
import com.sydaria.shna.models.PageEntity;

/**
 * 已取消
 */
@ContentView(R.layout.fragment_orders_completed)
public class CanceledOrdersFragment extends BaseRecyclerFragment {

    /**
     * Assigned only in createAdapter, and it is the same object handed back to the base class
     * there, kept here with its concrete type so the click listener can be set on it.
     */
    private MyOrderAdapter adapter;
    private ApiService api;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before loadCanceledOrders below, which builds its request from api.
        api = retrofitHelper.create(ApiService.class);

        // Dereferences the adapter field, so createAdapter must already have run by this point.
        initItemListener();
        loadCanceledOrders();
    }

    private void initItemListener() {
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<MyOrderEntity>() {
            @Override
            public void onItemClick(View view, MyOrderEntity model, int position) {
                // Opens the invoice request screen; neither the tapped order nor its position is
                // passed along.
                com.raltedor.utils.jump.JumpUtils.from(CanceledOrdersFragment.this.getActivity()).to(InvoiceRequestActivity.class).start();
            }
        });
    }

    private void loadCanceledOrders() {
        // The token is read from shared preferences again on each load, so a token saved since the
        // last call is used.
        String userToken = com.raltedor.utils.prefs.SharedPrefs.getString(getActivity(), com.raltedor.utils.Constants.TOKEN);
        // The page number comes from the base adapter and the page size is fixed at 10, so refresh
        // and load-more differ only in what getPage() returns when the call is built.
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(api.getMyOrders(userToken, super.adapter.getPage(), 10, "canceled"))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<MyOrderEntity>>>() {

                    @Override
                    public Activity getActivity() {
                        return CanceledOrdersFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<MyOrderEntity>> result) {
                        // A null body is ignored and the list stays as it was.
                        if (result != null) {
                            // The envelope is unwrapped twice: the outer entity's data is the
                            // page, and the page's data is the order list given to the base class.
                            CanceledOrdersFragment.this.onDataLoaded(result.getData().getData());
                        }
                    }

                })
                .execute());
    }

    @Override
    public void onRefresh() {
        loadCanceledOrders();
    }

    @Override
    public void onLoadMore() {
        loadCanceledOrders();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Null means the rows get no divider or spacing decoration from this fragment.
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        adapter = new MyOrderAdapter(R.layout.adapter_myorder_cancel, null);
        return adapter;
    }
}
