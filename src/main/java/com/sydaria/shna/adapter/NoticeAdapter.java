/*
 * Binds a notice to a row: an unread marker, the title, the content and a notice-style timestamp.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.models.NoticeEntity;

import java.util.List;

public class NoticeAdapter extends CommonAdapter<NoticeEntity> {
    public NoticeAdapter(int layoutResId, List<NoticeEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, NoticeEntity data, int position) {
        //0 未读 1 已读
        if (data.getIsRead() == 0) {
            // Both branches set the marker, so a recycled row never keeps the unread dot of the
            // notice it showed before.
            holder.setVisible(R.id.newMsg, true);
        } else {
            holder.setVisible(R.id.newMsg, false);
        }
        holder.setText(R.id.notice_title, data.getNotifName());
        holder.setText(R.id.notice_content, data.getNotifContent());
        // Uses DateUtils.formatNoticeTime rather than the plain date or date-time formats used by
        // the other adapters here.
        holder.setText(R.id.notice_time, DateUtils.formatNoticeTime(data.getCreateDate()));

    }

}
