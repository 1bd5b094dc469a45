/*
 * Binds a followed lecturer to a row: name, unit, a course-count sentence, and a portrait loaded
 * from the fixed server prefix plus the lecturer's relative image path.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.sydaria.shna.R;
import com.sydaria.shna.models.MyExpertEntity;

import java.util.List;

public class MyExpertAdapter extends CommonAdapter<MyExpertEntity> {
    public MyExpertAdapter(int layoutResId, List<MyExpertEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, MyExpertEntity data, int position) {
        holder.setText(R.id.myexpert_name, data.getLecturerName());
        holder.setText(R.id.myexpert_hospital, data.getUnitName());
        // The count is wrapped in a sentence, so 5 reads as 共5门课程 ("5 courses in total").
        holder.setText(R.id.myexpert_course, "共"+data.getCourseNumber()+"门课程");
        
        // The default expert icon covers both the loading state and a failed load.
        ImageLoader.getInstance().load("http://edu.example/nurseLearning-mobile/" + data.getImageUrl()).into(holder.getView(R.id.myexpert_icon))
                .placeholder(R.drawable.expert_default_icon)
                .error(R.drawable.expert_default_icon)
                .show();
    }
}
