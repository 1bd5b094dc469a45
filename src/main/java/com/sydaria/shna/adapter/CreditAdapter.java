/*
 * Binds each CreditEntity to a row showing the course name and the earned score with a plus sign
 * in front, so a score of 2 shows +2.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.sydaria.shna.R;
import com.sydaria.shna.models.CreditEntity;

import java.util.List;

public class CreditAdapter extends CommonAdapter<CreditEntity> {

    @Override
    protected boolean isItemClickable(ViewHolder holder) {
        // Defers to the base check but passes null instead of the row's holder.
        return super.isItemClickable(null);
    }

    public CreditAdapter(int layoutResId, List<CreditEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, CreditEntity item, int position) {
        helper.setText(R.id.titleTv, item.getCourseName());
        helper.setText(R.id.scoreTv, "+" + item.getScore());
    }
}
