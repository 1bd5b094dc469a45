/*
 * Activity counterpart of BaseRecyclerFragment, with the same list defaults. The adapter is
 * attached in onCreate after BaseActivity's setup. Unlike the fragment, the swipe and list getters
 * look up their views again on every call instead of storing them.
 */
package com.sydaria.shna.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.raltedor.list.LoadMoreAdapter;
import com.raltedor.list.RecyclerHelper;
import com.raltedor.list.contract.RecyclerList;
import com.raltedor.utils.log.ToastUtils;
import com.sydaria.shna.R;

import java.util.List;

/**
 * 带RecyclerView的BaseActivity
 */
public abstract class BaseRecyclerView extends BaseActivity implements RecyclerList, LoadMoreAdapter.Listener {
    protected LoadMoreAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the shared fields and the toolbar are ready first. The
        // getters find the views only if the content view is set by this point.
        adapter = RecyclerHelper.attach(this, this);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onNoMoreData() {
        ToastUtils.showText(BaseRecyclerView.this, "无更多数据");
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looked up on every call and null if the layout has no view with this id.
        return (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public int[] getSwipeColors() {
        return new int[]{R.color.green_dark, R.color.blue_dark, R.color.orange_dark};
    }

    @Override
    public RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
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
        // Replaces the list contents with the loaded page, using the adapter created in onCreate.
        adapter.setData(data);
    }

}
