/*
 * Binds a meeting entry to a row: name, content, type, score and the display date all come from
 * the entity as given. The cover image is loaded into the icon view.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.sydaria.shna.R;
import com.sydaria.shna.models.MyMeetingEntity;

import java.util.List;

public class MyMeetingAdapter extends CommonAdapter<MyMeetingEntity> {
    public MyMeetingAdapter(int layoutResId, List<MyMeetingEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, MyMeetingEntity data, int position) {
        holder.setText(R.id.meeting_title, data.getMeetName());
        holder.setText(R.id.meeting_content, data.getMeetContent());
        holder.setText(R.id.meeting_type, data.getMeetType());
        holder.setText(R.id.meeting_score, data.getMeetScore());
        holder.setText(R.id.meeting_date, data.getCreateTimeShow());

        // Unlike the course and order adapters, no server prefix is prepended; the entity's image
        // path goes to the loader unchanged.
        ImageLoader.getInstance().load(data.getImageUrl()).into(holder.getView(R.id.meeting_icon))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .show();
    }
}
