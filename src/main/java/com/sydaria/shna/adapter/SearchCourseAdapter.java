/*
 * Binds a course search hit to a row. It shows name, learner count, a fixed online label, credit
 * type, credit with a 分 suffix, and the average score both as text and as a rating bar. The image
 * is loaded from the fixed server prefix.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.sydaria.shna.R;
import com.sydaria.shna.models.SearchEntity;

import java.util.List;

public class SearchCourseAdapter  extends CommonAdapter<SearchEntity> {
    public SearchCourseAdapter(int layoutResId, List<SearchEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, SearchEntity data, int position) {
        holder.setText(R.id.mycourse_name, data.getCourseName());
        holder.setText(R.id.mycourse_read, (data.getStudyNumber()+"人在学"));
        // The delivery label is the same 线上 ("online") for every result.
        holder.setText(R.id.mycourse_oo,"线上");
        holder.setText(R.id.mycourse_type, data.getCreditName());
        holder.setText(R.id.mycourse_score, data.getCredit()+"分");
        holder.setText(R.id.mycourse_star, data.getAvgScore()+"星");
        // The bar gets half the average score, for example 7 becomes 3.5; the 1.0f factor keeps an
        // integer score from truncating to 3.
        holder.setRating(R.id.ratingBar, data.getAvgScore() == 0 ? 0f : data.getAvgScore() * 1.0f / 2);

        ImageLoader.getInstance().load("http://edu.example/nurseLearning-mobile/" + data.getCourseImage()).into(holder.getView(R.id.mycourse_icon))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .show();
    }
}
