/*
 * Shows one course's detail screen. onCreate reads the course id and the stored token, requests
 * the detail, and builds three tabs: intro, catalog and comments. Each detail response goes
 * through showCourseDetail. It fills the header views, caches the status and the last-studied
 * sub-item in fields, and passes the same entity to all three fragments. Like and collect clicks
 * pair their request with a fresh detail fetch so the header redraws, and a join opens the order
 * confirmation screen. The detail is fetched again in onRestart.
 */
package com.sydaria.shna.acts.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.image.ImageLoader;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.retrofit2.http.zip.ZipTwo;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.coursepackage.CourseCommentFragment;
import com.sydaria.shna.acts.course.coursepackage.CourseIntroFragment;
import com.sydaria.shna.acts.course.coursepackage.CoursePackageFragment;
import com.sydaria.shna.acts.course.study.PDFActivity;
import com.sydaria.shna.acts.course.study.VedioActivity;
import com.sydaria.shna.acts.pay.OrderConfirmActivity;
import com.sydaria.shna.adapter.CoursePagerAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.CourseDetailEntity;

import rx.functions.Action1;

@ContentView(R.layout.activity_course_detail)
public class CourseDetailActivity extends BaseActivity {

    @InjectView(R.id.courseImage)
    private ImageView courseImageView;
    @InjectView(R.id.courseName)
    private TextView courseNameView;
    @InjectView(R.id.courseCollect)
    private TextView courseCollectView;
    @InjectView(R.id.courseLike)
    private TextView courseLikeView;
    @InjectView(R.id.ratingBar)
    private RatingBar ratingBarView;
    @InjectView(R.id.courseScore)
    private TextView courseScoreView;
    @InjectView(R.id.readNumber)
    private TextView readNumberView;
    @InjectView(R.id.courseStatus)
    private TextView courseStatusView;
    @InjectView(R.id.coursePrice)
    private TextView coursePriceView;
    @InjectView(R.id.courseCreditName)
    private TextView courseCreditNameView;
    @InjectView(R.id.courseCredit)
    private TextView courseCreditView;
    @InjectView(R.id.courseJoinBtn)
    private Button courseJoinButton;

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;
    @InjectView(R.id.tabLayout)
    private TabLayout tabLayout;

    /**
     * Built from retrofitHelper in onCreate; every request in this activity goes through it.
     */
    private ApiService apiService;
    /**
     * Login token, read from SharedPrefs once in onCreate and sent with every request made here.
     */
    private String token;

    private String courseId;
    /**
     * 1 means the current user has liked the course, and any other value draws the like view
     * unselected. toggleLike sends it back as it stands.
     */
    private int isLike;
    /**
     * Same rule as isLike: 1 draws the collect view selected, and toggleCollect sends the cached
     * value.
     */
    private int isCollect;
    /**
     * Server status text. The join button and the join click look in it for 未参加 (not joined) and
     * 已完成 (completed). It stays null until the first detail is shown, and until then the join
     * click does nothing.
     */
    private String status;
    /**
     * Id of the last-studied sub-item. 0 means none, which makes the join click offer to join
     * instead of resuming.
     */
    private int subCourseId;
    private String subFileName;
    private String subFileUrl;
    /**
     * On the join click, 1 opens the video screen and 2 the PDF screen; other values do nothing
     * there.
     */
    private int subType;

    /**
     * Kept as fields because showCourseDetail pushes each detail response straight into these
     * fragments.
     */
    private CourseIntroFragment introFragment;
    private CoursePackageFragment catalogFragment;
    private CourseCommentFragment commentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.course_detail_title);

        apiService = retrofitHelper.create(ApiService.class);

        Intent intent = getIntent();
        // The id arrives as a string extra and is passed unchanged to every request and to the
        // study screens.
        courseId = intent.getStringExtra("courseId");
        token = SharedPrefs.getString(this, Constants.TOKEN);

        loadCourseDetail();
        initViewPager();
        tabLayout.setupWithViewPager(viewPager);//将ViewPager设置给TabLayout使用
    }

    private void initViewPager() {
        // Fragments are added in tab order, so intro is page 0, catalog is 1 and comments is 2.
        // The second argument is the title the tab shows once TabLayout is attached.
        CoursePagerAdapter mAdapter = new CoursePagerAdapter(getSupportFragmentManager());
        introFragment = new CourseIntroFragment();
        mAdapter.addFragment(introFragment, "简介");
        catalogFragment = new CoursePackageFragment();
        mAdapter.addFragment(catalogFragment, "目录");
        commentFragment = new CourseCommentFragment();
        mAdapter.addFragment(commentFragment, "评价");

        // With three pages, a limit of 2 keeps every page alive whichever tab is selected. That
        // matters because the activity pushes detail data into all three fragments at once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
    }

    @OnClick(R.id.courseLike)
    private void onLikeClick(View view) {
        toggleLike();
    }

    @OnClick(R.id.courseCollect)
    private void onCollectClick(View view) {
        toggleCollect();
    }

    @OnClick(R.id.courseJoinBtn)
    private void onJoinClick(View view) {
        // Not joined, or joined with no last-studied item: ask for confirmation and join.
        // Otherwise resume the last sub-item. Nothing happens until a detail has been drawn.
        if (status == null) return;
        if(status.contains("未参加") || subCourseId == 0){
            // The dialog's onAny callback fires for every button, so the check below lets only the
            // positive choice reach joinCourse.
            new MaterialDialog.Builder(this).content("确定参加此课程吗？").positiveText("确定").negativeText("取消").contentGravity(GravityEnum.START)
                    .contentColorRes(android.R.color.black).positiveColorRes(R.color.red).negativeColorRes(R.color.black)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                joinCourse();
                            }
                        }
                    }).show();
        }else{
            // A completed course is opened with the unLoadProgress extra set to true.
            boolean hasFinished = status.contains("已完成");
            boolean isUnLoadProgress = status.contains("未参加");
            // subType picks the viewer. 1 sends the video id, name and URL; 2 sends the PDF id and
            // name only; any other type leaves the click with no effect.
            switch (subType){
                case 1:
                    // The sub-item id is held as an int but goes out as a string extra.
                    JumpUtils.from(this).to(VedioActivity.class)
                            .putExtra("courseId", courseId)
                            .putExtra("vedioId", String.valueOf(subCourseId))
                            .putExtra("vedioName", subFileName)
                            .putExtra("vedioUrl", subFileUrl)
                            .putExtra("unLoadProgress", hasFinished || isUnLoadProgress)
                            .start();
                    break;
                case 2:
                    JumpUtils.from(this).to(PDFActivity.class)
                            .putExtra("courseId", courseId)
                            .putExtra("pdfId", String.valueOf(subCourseId))
                            .putExtra("pdfName", subFileName)
                            .putExtra("unLoadProgress", hasFinished || isUnLoadProgress)
                            .start();
                    break;
            }

        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches when the user returns from another screen, such as a study screen or order
        // confirmation, so the status, last-studied item and counts are current.
        loadCourseDetail();
    }

    private void loadCourseDetail() {
        // The loading indicator is tied to this activity, and the subscription is registered
        // through addSubscription.
        addSubscription(HttpRequest.Builder.of(apiService.getCourseDetail(token, courseId))
                .setLoadingView(this)
                .setCallback(new ApiErrorHandler<BaseEntity<CourseDetailEntity>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<CourseDetailEntity> response) {
                        // A null response draws nothing, and showCourseDetail also ignores a null
                        // data payload.
                        if (response != null) {
                            showCourseDetail(response.getData());
                        }
                    }
                })
                .execute());
    }

    private void showCourseDetail(CourseDetailEntity response) {
        if (response != null) {
            ViewUtils.setText(courseNameView, response.getCourseName());

            // Both flags are cached so the next like or collect toggle sends the value currently
            // shown.
            isLike = response.getIsLike();
            isCollect = response.getIsCollect();
            if (isLike == 1) {
                courseLikeView.setSelected(true);
            } else {
                courseLikeView.setSelected(false);
            }
            if (isCollect == 1) {
                courseCollectView.setSelected(true);
            } else {
                courseCollectView.setSelected(false);
            }

            ViewUtils.setText(courseLikeView, String.valueOf(response.getLikeNumber()));
            ViewUtils.setText(courseCollectView, String.valueOf(response.getCollectNumber()));
            // The average is halved into stars. Multiplying by 1.0f first keeps the halving in
            // float arithmetic, so 7 becomes 3.5 stars.
            ratingBarView.setRating(response.getCourseScoreAvg() * 1.0f / 2);
            ViewUtils.setText(courseScoreView, response.getCommentNumber() + "人评价");
            ViewUtils.setText(readNumberView, response.getStudyNumber() + "人在线学习");
            ViewUtils.setText(coursePriceView, "¥" + response.getCoursePrice());
            ViewUtils.setText(courseCreditNameView, response.getCreditName());
            ViewUtils.setText(courseCreditView, response.getCredit() + "分");
            ViewUtils.setText(courseStatusView, response.getStatus());
            // These cached values drive onJoinClick; they are overwritten on every redraw.
            status = response.getStatus();
            subCourseId = response.getSubCourseId();
            subFileName = response.getSubFileName();
            subFileUrl = response.getSubFileUrl();
            subType = response.getSubType();
            // Re-enabled on every redraw, because the branch below can disable it and this method
            // runs again after each reload or toggle.
            courseJoinButton.setEnabled(true);
            // If the course is not joined, the button keeps its current label. If it is joined
            // with a last-studied item, the button names that item. If it is joined without one,
            // the button shows a catalog hint and is disabled.
            if(!status.contains("未参加")){
                if (subCourseId != 0) {
                    ViewUtils.setText(courseJoinButton, "上次学习到：" + response.getSubFileName());
                } else {
                    ViewUtils.setText(courseJoinButton, "课程已参加，请点击目录开始学习");
                courseJoinButton.setEnabled(false);
            }

            }
            // The stored image path is appended to a fixed server base, and nopic shows while
            // loading and on failure.
            ImageLoader.getInstance().load("http://edu.example/nurseLearning-mobile/" + response.getCourseImage()).into(courseImageView)
                    .placeholder(R.drawable.nopic).error(R.drawable.nopic).show();

            // All three fragments receive the same entity. These calls use the fields that
            // initViewPager assigns.
            introFragment.showCourseDetail(response);
            catalogFragment.setCourseDetail(response);
            commentFragment.bindCourse(response);
        }
    }

    public void toggleLike() {
        // Pairs the like request, carrying the isLike value last shown, with a fresh detail fetch.
        // The first result's message is shown as a toast, and the second redraws the screen
        // through showCourseDetail.
        addSubscription(ZipTwo.Builder.of(
                apiService.likeCourse(token, courseId, isLike),
                apiService.getCourseDetail(token, courseId))
                .setLoadingView(this)
                .setOnResult1(new Action1<BaseString>() {
                    @Override
                    public void call(BaseString response) {
                        handleString(response);
                    }

                    public void handleString(BaseString response) {
                        if (response != null) {
                            ToastUtils.showText(activity, response.getData());

                        }
                    }
                })
                .setOnResult2(new Action1<BaseEntity<CourseDetailEntity>>() {
                    @Override
                    public void call(BaseEntity<CourseDetailEntity> response) {
                        handleEntity(response);
                    }

                    public void handleEntity(BaseEntity<CourseDetailEntity> response) {
                        if (response != null) {
                            showCourseDetail(response.getData());
                        }
                    }
                })
                .execute());
    }

    public void toggleCollect() {
        // Same pattern as toggleLike, but with collectCourse and the cached isCollect value.
        addSubscription(ZipTwo.Builder.of(
                apiService.collectCourse(token, courseId, isCollect),
                apiService.getCourseDetail(token, courseId))
                .setLoadingView(this)
                .setOnResult1(new Action1<BaseString>() {
                    @Override
                    public void call(BaseString response) {
                        handleString(response);
                    }

                    public void handleString(BaseString response) {
                        if (response != null) {
                            ToastUtils.showText(activity, response.getData());
                        }
                    }
                })
                .setOnResult2(new Action1<BaseEntity<CourseDetailEntity>>() {
                    @Override
                    public void call(BaseEntity<CourseDetailEntity> response) {
                        handleEntity(response);
                    }

                    public void handleEntity(BaseEntity<CourseDetailEntity> response) {
                        if (response != null) {
                            showCourseDetail(response.getData());
                        }
                    }
                })
                .execute());
    }

    private void joinCourse() {
        addSubscription(HttpRequest.Builder.of(apiService.joinCourse(token, courseId))
                .setLoadingView(this)
                .setCallback(new ApiErrorHandler<BaseString>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseString response) {
                        if (response != null) {
                            // The join response's data string is treated as an order id and handed
                            // to the order confirmation screen.
                            String orderId = response.getData();

                            JumpUtils.from(activity).to(OrderConfirmActivity.class)
                                    .putExtra("orderId", orderId)
                                    .start();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.raltedor.utils.log.ToastUtils.showText(activity, "参加课程失败，请联系管理员");
                    }
                })
                .execute());
    }


}
