/*
 * Binds each HomeTopEntity in a recycler list to one row, showing only its name in the categoryTv
 * text view.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.sydaria.shna.R;
import com.sydaria.shna.models.HomeTopEntity;

import java.util.List;

public class CategoryAdapter extends CommonAdapter<HomeTopEntity> {
    public CategoryAdapter(int layoutResId, List<HomeTopEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, HomeTopEntity item, int position) {
        helper.setText(R.id.categoryTv, item.getName());
    }
}
