/*
 * Binds each SearchEntity to a grid cell showing the course title, price, view count and a cover
 * image; unlike CourseAdapter, it shows no rating.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.sydaria.shna.R;
import com.sydaria.shna.models.SearchEntity;

import java.util.List;

public class CourseGridAdapter extends CommonAdapter<SearchEntity> {
    public CourseGridAdapter(int layoutResId, List<SearchEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, SearchEntity item, int position) {
        helper.setText(R.id.course_title, item.getCourseName());
        helper.setText(R.id.course_price, "¥" + item.getCoursePrice());
        // The view count is converted with String.valueOf, so setText receives text rather than a
        // number.
        helper.setText(R.id.course_read, String.valueOf(item.getViewNum()));

        // The cover image is loaded from the fixed base address plus the course image path.
        String img = "http://edu.example/mobile/" + item.getCourseImage();
        ImageLoader.getInstance().load(img).into(helper.getView(R.id.course_icon))
                .placeholder(R.drawable.nopic) //设置图片下载期间显示的图片
                .error(R.drawable.nopic)  //设置图片加载或解码过程中发生错误显示的图片
                .show();  //开始执行下载任务
    }
}
