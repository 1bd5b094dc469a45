/*
 * Binds each SearchEntity to a course row showing the name, learner count, a fixed online label,
 * credit type and amount, a rating and a cover image. It also shows a label saying whether credit
 * has been applied for.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.sydaria.shna.R;
import com.sydaria.shna.models.SearchEntity;

import java.util.List;

public class MyCourseAdapter extends CommonAdapter<SearchEntity> {
    public MyCourseAdapter(int layoutResId, List<SearchEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, SearchEntity item, int position) {
        // The credit label is made visible on every bind, so a reused row that had it hidden shows
        // it again.
        helper.setVisible(R.id.mycourse_request, true);
        helper.setText(R.id.mycourse_name, item.getCourseName());
        helper.setText(R.id.mycourse_read, item.getStudyNumber() + "人在学");
        helper.setText(R.id.mycourse_oo, "线上");
        helper.setText(R.id.mycourse_type, item.getCreditName());
        // Only an isCredit value of 1 counts as applied. Any other value, including 0, gets the
        // gray style and the not-applied text, and each branch sets the color, background and text
        // together.
        if (item.getIsCredit() == 1) {
            helper.setTextColorRes(R.id.mycourse_request, R.color.colorPrimary);
            helper.setBackgroundRes(R.id.mycourse_request, R.drawable.mycourse_primary_bg);
            helper.setText(R.id.mycourse_request, "已申请学分");
        } else {
            helper.setTextColorRes(R.id.mycourse_request, R.color.gray_dark);
            helper.setBackgroundRes(R.id.mycourse_request, R.drawable.mycourse_gray_bg);
            helper.setText(R.id.mycourse_request, "未申请学分");
        }
        helper.setText(R.id.mycourse_score, item.getCredit() + "分");
        helper.setText(R.id.mycourse_star, item.getAvgScore() + "星");
        // An average score of 9 gives 4.5 on the bar, while the label shows the raw 9.
        helper.setRating(R.id.ratingBar, item.getAvgScore() == 0 ? 0 : item.getAvgScore() * 1.0f / 2);

        String img = "http://edu.example/mobile/" + item.getCourseImage();
        ImageLoader.getInstance().load(img).into(helper.getView(R.id.mycourse_icon))
                .placeholder(R.drawable.nopic) //设置图片下载期间显示的图片
                .error(R.drawable.nopic)  //设置图片加载或解码过程中发生错误显示的图片
                .show();  //开始执行下载任务
    }
}
