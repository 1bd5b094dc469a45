package com.sydaria.shna.adapter;

import com.raltedor.adapter.base.BaseItemAdapter;
import com.raltedor.adapter.base.ItemViewHolder;
import com.sydaria.shna.R;
import com.sydaria.shna.models.HomeTopEntity;

import java.util.List;

/**
 * Binds only the category name. No image is loaded for these rows.
 */
public class CategoryAdapter extends BaseItemAdapter<HomeTopEntity> {
    public CategoryAdapter(int layoutResId, List<HomeTopEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ItemViewHolder helper, HomeTopEntity item, int position) {
        helper.setText(R.id.categoryTv, item.getName());
    }
}
