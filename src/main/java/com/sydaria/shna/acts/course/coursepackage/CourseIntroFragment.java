/*
 * Fills the intro tab with the course abstract, the target audience and the lecturer's name, text
 * and photo from a course detail entity that the detail activity pushes in. It also opens the
 * expert introduction screen for that lecturer. showCourseDetail stores the lecturer id that the
 * expert click reads later.
 */
package com.sydaria.shna.acts.course.coursepackage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedor.image.ImageLoader;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.log.ViewUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.expert.ExpertIntroduceActivity;
import com.sydaria.shna.base.BaseFragment;
import com.sydaria.shna.models.CourseDetailEntity;

@ContentView(R.layout.fragment_course)
public class CourseIntroFragment extends BaseFragment {

    @InjectView(R.id.courseAbstract)
    private TextView courseAbstractView;
    @InjectView(R.id.suitableCrowd)
    private TextView suitableCrowdView;
    @InjectView(R.id.lecturerName)
    private TextView lecturerNameView;
    @InjectView(R.id.lecturerIntroduce)
    private TextView lecturerIntroduceView;
    @InjectView(R.id.lecturerImageUrl)
    private ImageView lecturerImageView;

    /**
     * 0 until showCourseDetail runs, and a 0 from the server is treated the same way; in both
     * cases the expert click only shows a toast.
     */
    private long lecturerId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.expertIntroduce)
    private void onExpertClick(View view) {
        if(lecturerId == 0){
            ToastUtils.showText(getActivity(), "该课程暂无专家简介");
        }else{
            // The lecturer id goes out as a long extra under the key expertId.
            JumpUtils.from(getActivity()).to(ExpertIntroduceActivity.class)
                    .putExtra("expertId",lecturerId)
                    .start();
        }
    }


    public void showCourseDetail(CourseDetailEntity response) {
        if (response != null) {
            // Stored for onExpertClick; the text views are filled from the same entity.
            lecturerId = response.getLecturerId();
            ViewUtils.setText(courseAbstractView, response.getCourseAbstract());
            ViewUtils.setText(suitableCrowdView, response.getSuitableCrowd());
            ViewUtils.setText(lecturerNameView, response.getLecturerName());
            ViewUtils.setText(lecturerIntroduceView, response.getLecturerIntroduce());
            // The lecturer image path is appended to a fixed server base, and the default expert
            // icon shows while loading and on failure.
            ImageLoader.getInstance().load("http://edu.example/nurseLearning-mobile/" + response.getLecturerImageUrl())
                    .into(lecturerImageView)
                    .placeholder(R.drawable.expert_default_icon).error(R.drawable.expert_default_icon).show();
        }
    }
}
