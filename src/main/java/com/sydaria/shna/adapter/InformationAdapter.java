/*
 * Binds each InformationEntity to a row showing the subject, remark, creation date, view count and
 * a large image.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.models.InformationEntity;

import java.util.List;

public class InformationAdapter extends CommonAdapter<InformationEntity> {
    public InformationAdapter(int layoutResId, List<InformationEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, InformationEntity item, int position) {
        helper.setText(R.id.info_title, item.getSubjectName());
        helper.setText(R.id.info_content, item.getRemark());
        helper.setText(R.id.info_time, DateUtils.formatDate(item.getCreateDate()));
        // The view count is turned into text with String.valueOf before it is passed to setText.
        helper.setText(R.id.info_read, String.valueOf(item.getViewNum()));

        // The big image value is loaded as given, without the base address that the other adapters
        // prepend, so it has to be a full address already.
        ImageLoader.getInstance().load(item.getBigUrlImg()).into(helper.getView(R.id.info_icon))
                .placeholder(R.drawable.nopic) //设置图片下载期间显示的图片
                .error(R.drawable.nopic)  //设置图片加载或解码过程中发生错误显示的图片
                .show();  //开始执行下载任务
    }
}
