package com.raltedor.list.contract;

import android.support.v7.widget.RecyclerView;

import com.raltedor.adapter.recycler.RecyclerAdapter;

import java.util.List;

/**
 * A paged list screen, set up by RecyclerHelper.attach.
 */
public interface RecyclerList extends SwipeRefresh {
    RecyclerView getRecyclerView();

    RecyclerView.LayoutManager getLayoutManager();

    /**
     * The decoration to add, or null for none.
     */
    RecyclerView.ItemDecoration getItemDecoration();

    /**
     * Layout shown when a load brings no rows.
     */
    int getEmptyLayoutRes();

    /**
     * Footer layout shown while more pages may follow.
     */
    int getLoadMoreLayoutRes();

    int getStartPage();

    int getPageSize();

    /**
     * Whether reaching the end of the list loads the next page.
     */
    boolean isLoadMoreEnabled();

    /**
     * Called once, inside RecyclerHelper.attach.
     */
    RecyclerAdapter createAdapter();

    /**
     * Load the start page again; the page number has already been reset.
     */
    void onRefresh();

    /**
     * Hands a loaded page to the list.
     */
    void onDataLoaded(List data);
}
