/*
 * Binds a stored search-history record to a row, showing the searched text and its stored result
 * value.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.sydaria.shna.R;
import com.sydaria.shna.models.db.SearchHistoryEntity;

import java.util.List;

public class SearchHistoryAdapter extends CommonAdapter<SearchHistoryEntity> {
    public SearchHistoryAdapter(int layoutResId, List<SearchHistoryEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, SearchHistoryEntity data, int position) {
        holder.setText(R.id.historyName, data.getSearchContent());
        holder.setText(R.id.historyCount, data.getSearchResult());
    }
}
