package com.raltedor.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.raltedor.list.contract.RecyclerList;

/**
 * Sets a list screen up: layout manager, decoration, the paging adapter around the screen's own
 * adapter, and pull-to-refresh.
 */
public class RecyclerHelper {

    /**
     * Calls list.createAdapter() before it returns, so the screen's adapter exists right after.
     */
    public static LoadMoreAdapter attach(RecyclerList list, LoadMoreAdapter.Listener listener) {
        RecyclerView recyclerView = list.getRecyclerView();
        recyclerView.setLayoutManager(list.getLayoutManager());
        RecyclerView.ItemDecoration decoration = list.getItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        final LoadMoreAdapter adapter = new LoadMoreAdapter(list, listener, list.createAdapter());
        recyclerView.setAdapter(adapter);
        SwipeRefreshLayout swipeRefreshLayout = list.getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(list.getSwipeColors());
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    adapter.refresh();
                }
            });
        }
        return adapter;
    }
}
