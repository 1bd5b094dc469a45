/*
 * Binds each SearchEntity to a course list row showing the name, learner count, price, a star
 * rating and a cover image.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.sydaria.shna.R;
import com.sydaria.shna.models.SearchEntity;

import java.util.List;

public class CourseAdapter extends CommonAdapter<SearchEntity> {

    public CourseAdapter(int layoutResId, List<SearchEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, SearchEntity item, int position) {
        helper.setText(R.id.course_name, item.getCourseName());
        helper.setText(R.id.course_read, item.getStudyNumber() + "人在学");
        helper.setText(R.id.course_price, "¥" + item.getCoursePrice());
        // The average is halved as a floating value, so an average of 7 gives 3.5 on the bar,
        // while the label below shows the raw 7.
        helper.setRating(R.id.ratingBar, item.getAvgScore()==0?0:item.getAvgScore()*1.0f/2 );
        helper.setText(R.id.course_star, item.getAvgScore() + " 星");

        // The cover path is appended to a fixed base address before loading.
        String img = "http://edu.example/mobile/" + item.getCourseImage();
        ImageLoader.getInstance().load(img).into(helper.getView(R.id.course_icon))
                .placeholder(R.drawable.nopic) //设置图片下载期间显示的图片
                .error(R.drawable.nopic)  //设置图片加载或解码过程中发生错误显示的图片
                .show();  //开始执行下载任务
    }
}
