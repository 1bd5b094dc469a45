/*
 * Binds a scheduled course to a row. The row shows a weekday name computed from the course start
 * time, place, teacher, and course and sign-in windows formatted by DateUtils, plus a stripe
 * colour that cycles with the row position. An exact yesSign value shows a signed-in mark, and
 * isAdminShow toggles an admin sign button.
 */
package com.sydaria.shna.adapter;

import android.graphics.Color;
import android.view.View;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.models.SignCourseBriefEntity;

import java.util.Calendar;
import java.util.List;

public class SignCourseAdapter extends CommonAdapter<SignCourseBriefEntity> {

    public SignCourseAdapter(int layoutResId, List<SignCourseBriefEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Seven stripe colours, indexed by position % 7 in convert.
     */
    private String[] colors = new String[] {
            "#99CD00", "#F3A691", "#F3679C", "#FF81F8", "#FD6440", "#5BE7F3", "#F7A700"
    };
    /**
     * Indexed by weekDayOf's result, so entry 0 must be Sunday to match Calendar's numbering.
     */
    private String[] weekNames = new String[] {
            "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"
    };
    @Override
    protected void convert(ViewHolder holder, SignCourseBriefEntity data, int position) {
        // The weekday comes from the course start only; the end time plays no part.
        int day = weekDayOf(data.getCourseStart());
        holder.setText(R.id.weekDayTv, weekNames[day]);

        holder.setText(R.id.courseNameTv, data.getCourseName());
        holder.setText(R.id.coursePlaceTv, data.getHoldPlace());
        holder.setText(R.id.courseTeacherTv, data.getTeacher());
        holder.setText(R.id.courseDateTv, DateUtils.formatCourseTime(data.getCourseStart()) + " 至 " + DateUtils.formatCourseTime(data.getCourseEnd()));
        holder.setText(R.id.courseSignTv, DateUtils.formatCourseTime(data.getSignStart()) + " 至 " + DateUtils.formatCourseTime(data.getSignEnd()));

        // Wraps the row position into 0..6, so row 9 uses colors[2] and the stripe pattern repeats
        // every seven rows.
        int index = position%7;
        holder.setBackgroundColor(R.id.colorRL, Color.parseColor(colors[index]));

        //已签到
        if ("yesSign".equals(data.getSignType())) {
            holder.setVisible(R.id.alreadySignInImg, true);
        } else {
            holder.setVisible(R.id.alreadySignInImg, false);
        }

        if (data.isAdminShow()) {
            holder.setVisible(R.id.adminSign, true);
        } else {
            holder.setVisible(R.id.adminSign, false);
        }

        holder.setOnClickListener(R.id.adminSign, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    // 0 = Sunday ... 6 = Saturday
    private int weekDayOf(long courseStartTs) {
        // The timestamp is read in the device's default time zone and locale calendar.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(courseStartTs);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0..6; a
        // Wednesday start gives 4 - 1 = 3, which maps to 星期三.
        int wds = cal.get(Calendar.DAY_OF_WEEK) -1;
        return wds<0 ? 0: wds;
    }
}
