/*
 * Binds each CommentEntity to a comment row showing the commenter's name, update date, comment
 * text, a rating, and an avatar loaded through ImageLoader.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.models.CommentEntity;

import java.util.List;

public class CommentAdapter extends CommonAdapter<CommentEntity> {

    public CommentAdapter(int layoutResId, List<CommentEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, CommentEntity item, int position) {
        helper.setText(R.id.comment_person, item.getRealName());
        helper.setText(R.id.comment_time, DateUtils.formatDate(item.getUpdateDate()));
        helper.setText(R.id.comment_content, item.getCourseComment());
        // The score is halved as a float, so a score of 7 shows 3.5 on the rating bar, and a score
        // of 0 stays 0.
        helper.setRating(R.id.ratingBar, item.getCourseScore()==0?0:item.getCourseScore()*1.0f/2);

        // The avatar path is appended to a fixed base address. The placeholder image shows while
        // loading and also when loading fails.
        String img = "http://edu.example/mobile/" + item.getHeadImage();
        ImageLoader.getInstance().load(img).into(helper.getView(R.id.comment_icon))
                .placeholder(R.drawable.nopic) //设置图片下载期间显示的图片
                .error(R.drawable.nopic)  //设置图片加载或解码过程中发生错误显示的图片
                .show();  //开始执行下载任务
    }
}
