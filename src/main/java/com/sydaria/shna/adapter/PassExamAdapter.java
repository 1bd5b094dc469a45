/*
 * Binds an exam the user can take to a row. The row shows a status badge from passStatus, the
 * title, the opening date, attempts used against attempts allowed, and a cover image from the
 * fixed server prefix.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.models.MyExamEntity;

import java.util.List;

public class PassExamAdapter extends CommonAdapter<MyExamEntity> {
    public PassExamAdapter(int layoutResId, List<MyExamEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, MyExamEntity data, int position) {
        // 0 未开始 1 已通过 2 未通过
        holder.setBackgroundRes(R.id.exam_state, 0);
        if (data.getPassStatus() == 1) {
            holder.setText(R.id.exam_state, "已通过");
            holder.setBackgroundRes(R.id.exam_state, R.drawable.adapter_exam_pass_bg);
        } else if (data.getPassStatus() == 2){
            holder.setText(R.id.exam_state, "未通过");
        } else {
            // Status 0, and any value other than 1 or 2, falls through to 未开始 ("not started").
            holder.setText(R.id.exam_state, "未开始");
        }
        holder.setText(R.id.exam_name, data.getTitle());
        holder.setText(R.id.exam_timeTv, "开始时间：");
        holder.setText(R.id.exam_scoreTv, "考试次数：");

        holder.setText(R.id.exam_time, DateUtils.formatDate(data.getBeginOpenTime()));
        // Attempts used over attempts allowed: 2 used of 3 renders as 2/3.
        holder.setText(R.id.exam_score, data.getUseExamCount() + "/" + data.getTotalcount());

        ImageLoader.getInstance().load("http://edu.example/nurseLearning-mobile/" + data.getTitlePageUrl()).into(holder.getView(R.id.exam_icon))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .show();
    }
}
