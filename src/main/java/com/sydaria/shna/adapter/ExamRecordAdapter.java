/*
 * Binds one exam record per list row. Each row gets a pass/fail badge chosen from the record's
 * type, the exam title, the date it was taken, the score in red, and a cover image loaded from a
 * fixed server prefix plus the record's relative path.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.models.MyExamEntity;

import java.util.List;

public class ExamRecordAdapter extends CommonAdapter<MyExamEntity> {
    public ExamRecordAdapter(int layoutResId, List<MyExamEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, MyExamEntity data, int position) {
        // Rows are recycled, so any pass background left by a previously bound record is cleared
        // before the badge is decided; only type 1 puts it back.
        holder.setBackgroundRes(R.id.exam_state, 0);
        if (data.getType() == 1) {
            holder.setText(R.id.exam_state, "已通过");
            holder.setBackgroundRes(R.id.exam_state, R.drawable.adapter_exam_pass_bg);
        } else if (data.getType() == 2){
            holder.setText(R.id.exam_state, "未通过");
        } else {
            // Any type other than 1 or 2, such as 0, leaves the badge text empty.
            holder.setText(R.id.exam_state, "");
        }
        holder.setText(R.id.exam_name, data.getTitle());
        holder.setText(R.id.exam_timeTv, "参加时间：");
        holder.setText(R.id.exam_scoreTv, "考试得分：");

        holder.setText(R.id.exam_time, DateUtils.formatDate(data.getCreateTime()));
        holder.setText(R.id.exam_score, String.valueOf(data.getScore()));
        holder.setTextColorRes(R.id.exam_score, R.color.red_app);

        // The nopic image shows while the cover loads and stays if loading fails.
        ImageLoader.getInstance().load("http://edu.example/nurseLearning-mobile/" + data.getTitlePageUrl()).into(holder.getView(R.id.exam_icon))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .show();
    }
}
