package com.raltedor.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.list.contract.RecyclerList;

import java.util.List;

/**
 * Pages a screen's adapter: keeps the page number to request, replaces the rows on the start page
 * and appends them on later pages, shows the load-more footer while more pages may follow (asking
 * for the next page once the footer comes into view) and the empty layout when a load brings no
 * rows.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        /**
         * Load the page getPage() now returns.
         */
        void onLoadMore();

        /**
         * A later page brought fewer rows than the page size.
         */
        void onNoMoreData();
    }

    private static final int TYPE_EMPTY = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerList list;
    private final Listener listener;
    private final RecyclerAdapter adapter;
    private int page;
    private boolean loaded;
    private boolean loading;
    private boolean noMoreData;

    LoadMoreAdapter(RecyclerList list, Listener listener, RecyclerAdapter adapter) {
        this.list = list;
        this.listener = listener;
        this.adapter = adapter;
        this.page = list.getStartPage();
        // Changes made straight on the screen's adapter show through this one.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The page number to request next.
     */
    public int getPage() {
        return page;
    }

    public RecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Takes a loaded page: the start page replaces the rows, a later page is appended. Fewer rows
     * than the page size end the paging.
     */
    @SuppressWarnings("unchecked")
    public void setData(List data) {
        loaded = true;
        loading = false;
        SwipeRefreshLayout swipeRefreshLayout = list.getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (page == list.getStartPage()) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }
        noMoreData = data == null || data.size() < list.getPageSize();
        notifyDataSetChanged();
        if (noMoreData && page != list.getStartPage() && list.isLoadMoreEnabled()) {
            listener.onNoMoreData();
        }
    }

    /**
     * Pull-to-refresh: back to the start page, then the screen reloads.
     */
    void refresh() {
        page = list.getStartPage();
        loading = false;
        noMoreData = false;
        list.onRefresh();
    }

    private void loadMore() {
        if (loading || noMoreData || !list.isLoadMoreEnabled() || adapter.getItemCount() == 0) {
            return;
        }
        loading = true;
        page++;
        listener.onLoadMore();
    }

    private boolean hasFooter() {
        return list.isLoadMoreEnabled() && !noMoreData && list.getLoadMoreLayoutRes() != 0;
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        if (count == 0) {
            return loaded && list.getEmptyLayoutRes() != 0 ? 1 : 0;
        }
        return hasFooter() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        int count = adapter.getItemCount();
        if (count == 0) {
            return TYPE_EMPTY;
        }
        return position >= count ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY || viewType == TYPE_FOOTER) {
            int layout = viewType == TYPE_EMPTY ? list.getEmptyLayoutRes() : list.getLoadMoreLayoutRes();
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER) {
            // The footer came into view: ask for the next page once the layout pass is over.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    loadMore();
                }
            });
        } else if (viewType != TYPE_EMPTY) {
            adapter.onBindViewHolder((ViewHolder) holder, position);
        }
    }
}
