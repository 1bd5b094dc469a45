/*
 * Builds twenty course sign-in entries in place and hands them to the recycler base class, which
 * shows them with SignCourseAdapter. The list is built when the host activity is created and
 * rebuilt in full on every refresh. Each time field holds the current time at the moment of
 * building.
 */
package com.sydaria.shna.acts.personal.signers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.SignCourseAdapter;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.models.SignCourseBriefEntity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_courses_signed)
public class CoursesSignedFragment extends BaseRecyclerFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCourses();
    }

    /**
     * Entries 0 to 5 keep their default flags. From 6 on, the seven even indices (6, 8, …, 18) get
     * sign type "yesSign" and the seven odd ones (7, …, 19) get admin display, so the list mixes
     * three flag combinations.
     */
    private void loadCourses(){
        List<SignCourseBriefEntity> courseBriefEntityList = new ArrayList<>();
        for (int i=0;i<20;i++) {
            SignCourseBriefEntity courseBriefEntity = new SignCourseBriefEntity();
            courseBriefEntity.setCourseStart(DateUtils.getCurrentTime());
            courseBriefEntity.setCourseName("示范软件工作室");
            courseBriefEntity.setHoldPlace("示例城市示例街道");
            courseBriefEntity.setTeacher("张三");
            // Sets the start time a second time, replacing the value written above with a fresh
            // reading.
            courseBriefEntity.setCourseStart(DateUtils.getCurrentTime());
            courseBriefEntity.setCourseEnd(DateUtils.getCurrentTime());
            courseBriefEntity.setSignStart(DateUtils.getCurrentTime());
            courseBriefEntity.setSignEnd(DateUtils.getCurrentTime());
            if (i>5){
                if (i%2==0){
                    courseBriefEntity.setSignType("yesSign");
                }else{
                    courseBriefEntity.setAdminShow(true);
                }
            }
            courseBriefEntityList.add(courseBriefEntity);
        }
        // Hands the finished list to BaseRecyclerFragment in one call.
        onDataLoaded(courseBriefEntityList);
    }

    @Override
    public void onRefresh() {
        // Refresh rebuilds all twenty entries from scratch rather than adding to the old list.
        loadCourses();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // Passes null in place of a data list; loadCourses supplies the rows later through
        // onDataLoaded.
        return new SignCourseAdapter(R.layout.adapter_signer_course,null);
    }

}
