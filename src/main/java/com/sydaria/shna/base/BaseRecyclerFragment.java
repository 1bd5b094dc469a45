/*
 * Abstract fragment with a list and pull-to-refresh. After the view exists it finds both views and
 * hands itself to RecyclerHelper, both as the configuration source and as the listener, and keeps
 * the adapter it gets back. The getters give defaults: vertical linear layout with dividers, page
 * 1 first, 10 items per page and load-more off. Subclasses override these defaults and supply data
 * through onDataLoaded.
 */
package com.sydaria.shna.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.list.LoadMoreAdapter;
import com.raltedor.list.RecyclerHelper;
import com.raltedor.list.contract.RecyclerList;
import com.raltedor.utils.log.ToastUtils;
import com.sydaria.shna.R;

import java.util.List;

/**
 * 带RecyclerView的基类fragment
 */
public abstract class BaseRecyclerFragment extends BaseFragment implements RecyclerList, LoadMoreAdapter.Listener {
    protected LoadMoreAdapter adapter;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are looked up by fixed ids, so the layout must contain them. If an id is
        // missing, its getter returns null.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The call must come after the lookups, since before them getRecyclerView and
        // getSwipeRefreshLayout would return null.
        adapter = RecyclerHelper.attach(BaseRecyclerFragment.this, this);
    }

    /**
     * Empty by default. A subclass that turns on load-more puts its next-page fetch here.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onNoMoreData() {
        ToastUtils.showText(getActivity(), "无更多数据");
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public int[] getSwipeColors() {
        // These are colour resource ids, not resolved colour values.
        return new int[]{R.color.green_dark, R.color.blue_dark, R.color.orange_dark};
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Each call creates a new manager, so the caller should use it once rather than share it.
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
    }

    @Override
    public int getEmptyLayoutRes() {
        return R.layout.empty_view;
    }

    @Override
    public int getLoadMoreLayoutRes() {
        return R.layout.load_more;
    }

    @Override
    public int getStartPage() {
        return 1;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public void onDataLoaded(List data) {
        // Replaces the adapter's contents. The adapter is null until onViewCreated has run.
        adapter.setData(data);
    }

}
