/*
 * Keeps its own copy of the rows, so later changes to the caller's list do not reach the adapter,
 * and reports each change to RecyclerView through the matching notify call. Subclasses create and
 * fill rows, and bindItemClicks attaches handlers that look up the item only when the click
 * happens, so listeners may be set before or after rows are bound.
 */
package com.raltedor.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list's rows and hands row clicks and long clicks to the listeners as (view, item,
 * position).
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View view, T item, int position);
    }

    protected final List<T> data = new ArrayList<>();
    protected OnItemClickListener<T> onItemClickListener;
    protected OnItemLongClickListener<T> onItemLongClickListener;

    /**
     * A null list starts the adapter empty rather than failing.
     */
    public RecyclerAdapter(List<T> data) {
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<T> newData) {
        data.clear();
        if (newData != null) {
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows: with 10 rows and 3 new ones, notifyItemRangeInserted(10, 3)
     * updates only the new rows. A null or empty list changes nothing and sends no notification.
     */
    public void addData(List<T> moreData) {
        if (moreData != null && !moreData.isEmpty()) {
            int start = data.size();
            data.addAll(moreData);
            notifyItemRangeInserted(start, moreData.size());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Routes clicks on the row's root view to the listeners; the position is read at click time.
     */
    protected void bindItemClicks(final ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder may have been rebound or removed since binding, so the position is
                // read now. It can be -1 while the adapter is changing, and the range check
                // rejects that.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position >= 0 && position < data.size()) {
                    onItemClickListener.onItemClick(v, data.get(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // With no listener or no valid position this returns false, so the long click is
                // not consumed.
                return onItemLongClickListener != null && position >= 0 && position < data.size()
                        && onItemLongClickListener.onItemLongClick(v, data.get(position), position);
            }
        });
    }
}
