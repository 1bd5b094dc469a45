package com.raltedor.adapter.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * An adapter whose rows all use one layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends RecyclerAdapter<T> {
    protected final int layoutResId;

    public CommonAdapter(int layoutResId, List<T> data) {
        super(data);
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    /**
     * Whether row clicks reach the item listeners; every row is clickable by default.
     */
    protected boolean isItemClickable(ViewHolder holder) {
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, data.get(position), position);
        if (isItemClickable(holder)) {
            bindItemClicks(holder);
        }
    }
}
