/*
 * Binds a course search hit to a row with the price in place of the online label. It shows name,
 * learner count, price, credit type, bare credit value, and the average score as stars and as
 * text. The image is loaded from the fixed server prefix.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.sydaria.shna.R;
import com.sydaria.shna.models.SearchEntity;

import java.util.List;

public class SearchResultAdapter extends CommonAdapter<SearchEntity> {
    public SearchResultAdapter(int layoutResId, List<SearchEntity> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(ViewHolder holder, SearchEntity data, int position) {
        holder.setText(R.id.mycourse_name, data.getCourseName());
        holder.setText(R.id.mycourse_read, (data.getStudyNumber()+"人在学"));
        // This slot carries the price with a yuan sign, where SearchCourseAdapter puts a fixed 线上
        // label.
        holder.setText(R.id.mycourse_oo, "¥"+ data.getCoursePrice());
        holder.setText(R.id.mycourse_type, data.getCreditName());
        // Credit is shown without the 分 suffix used in the course search list.
        holder.setText(R.id.mycourse_score, String.valueOf(data.getCredit()));

        // Half the average score drives the bar, so 9 becomes 4.5 stars while the text below still
        // reads 9 星.
        holder.setRating(R.id.ratingBar, data.getAvgScore() == 0 ? 0f : data.getAvgScore() * 1.0f / 2);
        holder.setText(R.id.mycourse_star, data.getAvgScore()+" 星");

        ImageLoader.getInstance().load("http://edu.example/nurseLearning-mobile/" + data.getCourseImage()).into(holder.getView(R.id.mycourse_icon))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .show();
    }
}
