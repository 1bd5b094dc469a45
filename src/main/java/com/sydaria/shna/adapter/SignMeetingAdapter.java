/*
 * Binds a meeting sign-in entry to a row: name, type, score, hospital and display date straight
 * from the entity, plus its cover image.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.sydaria.shna.R;
import com.sydaria.shna.models.SignMeetingEntity;

import java.util.List;

public class SignMeetingAdapter extends CommonAdapter<SignMeetingEntity> {
    public SignMeetingAdapter(int layoutResId, List<SignMeetingEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, SignMeetingEntity data, int position) {

        holder.setText(R.id.sign_name, data.getMeetName());
        holder.setText(R.id.sign_type, data.getMeetType());
        holder.setText(R.id.sign_score, data.getMeetScore());
        holder.setText(R.id.sign_hospital, data.getMeetHspt());
        holder.setText(R.id.sign_date, data.getCreateTimeShow());

        // As in MyMeetingAdapter, the image path goes to the loader unchanged, with no server
        // prefix; the nopic image stands in while it loads or if it fails.
        ImageLoader.getInstance().load(data.getImageUrl()).into(holder.getView(R.id.sign_icon))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .show();
    }
}
