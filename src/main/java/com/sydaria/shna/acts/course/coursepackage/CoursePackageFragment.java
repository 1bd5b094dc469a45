package com.sydaria.shna.acts.course.coursepackage;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.raltedor.a.c.a_2;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.retrofit2.l;
import com.raltedor.utils.b_2;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.course.study.PDFActivity;
import com.sydaria.shna.acts.course.study.VedioActivity;
import com.sydaria.shna.acts.home.exam.PrepareExamActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.CourseDetailEntity;
import com.sydaria.shna.models.CourseInfo;
import com.sydaria.shna.models.CoursePackageEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import rx.c_2;

@ContentView(R.layout.fragment_course_package)
public class CoursePackageFragment extends BaseRecyclerFragment {
    private ApiService apiService;
    private String token;
    private String courseId;
    private CourseDetailEntity courseDetail;
    private a_2<CourseInfo> adapter2;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        apiService = retrofitHelper.a(ApiService.class);
        //读取本地token保存
        token = com.raltedor.utils.m.a.a(getActivity(), b_2.v);

        setClickListener();
    }

    private void setClickListener() {
        // adapter2 is assigned only in createAdapter, which must have run before this point.
        adapter2.a(new com.raltedor.a.c.b_2.a<CourseInfo>() {
            @Override
            public void a(View view, CourseInfo info, int position) {
                // Item types are 1 = video, 2 = attached PDF and 3 = exam. Type 3 is never sent by
                // the server; showPackage adds it. Any other type only gets a toast.
                if (info.getType() == 1){
                    // A user who has not joined the course may play only items flagged isLook.
                    if (courseDetail.getStatus().contains("未参加") && !info.isLook()){
                        com.raltedor.utils.o.b.a(getActivity(), "需要购买才能播放");
                    } else {
                        // unLoadProgress is true for finished or not-joined courses. The player
                        // then exits without submitting study time.
                        boolean isFinish = courseDetail.getStatus().contains("已完成");
                        boolean unLoadProgress = false;
                        if (isFinish || courseDetail.getStatus().contains("未参加")){
                            unLoadProgress = true;
                        }
                        com.raltedor.utils.k.a.a((Object) getActivity()).a(VedioActivity.class)
                                .a("courseId", courseId)
                                .a("vedioId", String.valueOf(info.getId()))
                                .a("vedioName", info.getFileName())
                                .a("vedioUrl",info.getFileUrl())
                                .a("unLoadProgress",unLoadProgress)
                                .a();
                    }
                } else if (info.getType() == 2){
                    openCourseItem(info);
                } else if (info.getType() == 3){
                    checkExamStatus(info.getId());
                } else {
                    com.raltedor.utils.o.b.a(getActivity(), "无法识别课程，请联系管理员！");
                }
            }
        });
    }

    /**
     * A null detail is ignored and keeps the previous one. Click and bind code read courseDetail
     * unguarded. They rely on the list being filled only after this has set it.
     */
    public void setCourseDetail(CourseDetailEntity courseDetailEntity) {
        if (courseDetailEntity != null){
            this.courseDetail = courseDetailEntity;
            courseId = String.valueOf(courseDetail.getId());

            loadCoursePackage();
        }
    }

    private void loadCoursePackage(){
        // courseId stays null until setCourseDetail runs, so an earlier reload does nothing.
        if (!TextUtils.isEmpty(courseId)) {
            addSubscription(com.raltedor.retrofit2.a.b_2.a.a(
                    apiService.getCoursePackage(token, courseId))
                    .a(new ApiErrorHandler<BaseEntity<CoursePackageEntity>>() {
                        @Override
                        public Activity getActivity() {
                            return CoursePackageFragment.this.getActivity();
                        }

                        @Override
                        public void a(BaseEntity<CoursePackageEntity> entity) {
                            if (entity != null){
                                showPackage(entity.getData());
                            }
                        }
                    }).a());
        }
    }

    private void showPackage(CoursePackageEntity packageEntity) {
        // With no file list, nothing is shown, not even the exam.
        if (packageEntity.getCourseFileInfo() != null){
            List<CourseInfo> courseInfoList = packageEntity.getCourseFileInfo();
            // The exam is appended as the last row, mutating the server's list in place. Each load
            // builds a fresh entity, so the row is added once per load.
            if (packageEntity.getExamInfo() != null && courseInfoList != null) {
                CourseInfo examInfo = new CourseInfo();
                examInfo.setId(packageEntity.getExamInfo().getId());
                examInfo.setFileName(packageEntity.getExamInfo().getTitle());
                examInfo.setType(3);
                courseInfoList.add(courseInfoList.size(),examInfo);
            }
            showCourseList(courseInfoList);
        }
    }

    /**
     * 判断是否可以进入考试页面
     */
    private void checkExamStatus(final int examId) {
        // Status is asked per course, not per exam. examId is only passed on to the exam screen.
        // Reply "2" opens it, and "0", "1" and "3" show a toast. Any other reply does nothing.
        if (!TextUtils.isEmpty(courseId)) {
            addSubscription(com.raltedor.retrofit2.a.b_2.a.a(
                    apiService.getExamStatus(token, courseId))
                    .a(new ApiErrorHandler<BaseString>() {
                        @Override
                        public Activity getActivity() {
                            return CoursePackageFragment.this.getActivity();
                        }

                        @Override
                        public void a(BaseString baseString) {
                            if (baseString != null){
                                if (baseString.getData().equals("2")){
                                    com.raltedor.utils.k.a.a((Object) getActivity()).a(PrepareExamActivity.class)
                                            .a("examId", String.valueOf(examId))
                                            .a();
                                } else {
                                    switch (baseString.getData()){
                                        case "0":{
                                            com.raltedor.utils.o.b.a(getActivity(), "该课程未参加哦");
                                            break;
                                        }
                                        case "1": {
                                            com.raltedor.utils.o.b.a(getActivity(), "该课程学习中,学时不够哦");
                                            break;
                                        }
                                        case "3":{
                                            com.raltedor.utils.o.b.a(getActivity(), "该课程考试通过结束啦");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }).a());
        }
    }

    /**
     * The file name comes from the server and becomes a local path. A name that resolves outside
     * the base path, such as "../x.pdf", is refused before anything is read or downloaded.
     */
    private void openCourseItem(final CourseInfo info) {
        final File cachePdf = new File(b_2.h, info.getFileName());
        if (!isInCacheDir(cachePdf)) {
            com.raltedor.utils.o.b.a(getActivity(), "无法识别课程，请联系管理员！");
            return;
        }
        if (courseDetail.getStatus().contains("未参加")) {
            //用户未参数改课程，需要判断时候可以查看
            if (!info.isLook()) {
                //不可以浏览 退出
                com.raltedor.utils.o.b.a(getActivity(), "未参加，没有查看权限");
                return;
            } else {
                //判断pdf有没有缓存
                if (cachePdf.exists()) {
                    //有缓存，直接读取缓存进行播放
                    openPdf(info);
                } else {
                    loadPDF(info,cachePdf);
                }
            }
        } else {
            // A cached file is always opened as is, so a changed file on the server is not fetched
            // again while the copy exists.
            if (cachePdf.exists()){
                openPdf(info);
            } else {
                loadPDF(info,cachePdf);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. The separator is appended
     * so that a sibling like "/base2/f" does not pass as inside "/base". If either path cannot be
     * resolved, the answer is false.
     */
    private static boolean isInCacheDir(File file) {
        try {
            String base = new File(b_2.h).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void loadPDF(final CourseInfo info, final File cachePdf) {
        addSubscription(com.raltedor.retrofit2.f.b.b.a.a(ApiService.class)
                .a(this)
                .a("课程下载")
                .b("课程下载中，请稍候……")
                .a(new com.raltedor.retrofit2.f.b.a<ApiService>() {
                    @Override
                    public c_2<l<ResponseBody>> a(ApiService apiService) {
                        return apiService.downloadFile(token,"http://edu.portal.example/nurseLearning-mobile/mobile/course/operation/readFile" + info.getFileUrl());
                    }
                })
                .a(new com.raltedor.retrofit2.a.a_2<l<ResponseBody>>() {
                    @Override
                    public void a(l<ResponseBody> o) {
                        // The PDF opens only when writing the stream reports success. A failed
                        // write leaves the user with no viewer and no message.
                        if (com.raltedor.utils.g.a.a(b_2.h + info.getFileName(),o.f().byteStream())) {
                            openPdf(info);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        com.raltedor.utils.o.b.a(CoursePackageFragment.this.getActivity(), "课程下载错误，请联系管理员");
                        // A partial file is removed on error. Otherwise the next tap would find it
                        // existing and open a truncated PDF.
                        if (cachePdf.exists()){
                            cachePdf.delete();
                        }
                        super.onError(throwable);
                    }
                })
                .a());
    }

    private void openPdf(CourseInfo info) {
        //读取本地文件打开
        com.raltedor.utils.k.a.a((Object) getActivity()).a(PDFActivity.class)
                .a("courseId", courseId)
                .a("pdfId", String.valueOf(info.getId()))
                .a("pdfName", info.getFileName())
                .a("unLoadProgress", courseDetail.getStatus().contains("已完成") || courseDetail.getStatus().contains("未参加")).a();
    }

    @Override
    public void reload() {
        loadCoursePackage();
    }

    @Override
    public com.raltedor.a.c.b_2 createAdapter() {
        adapter2 = new a_2<CourseInfo>(R.layout.adapter_course_package, null) {
            @Override
            protected void a(com.raltedor.a.c.c_2 viewHolder, CourseInfo item, int position) {
                viewHolder.a(R.id.package_name, item.getFileName());
                //1视频 2附件 3考试
                if (item.getType() == 1){
                    viewHolder.a(R.id.package_icon, R.drawable.vedio_icon);
                } else if (item.getType() == 2){
                    viewHolder.a(R.id.package_icon, R.drawable.pdf_icon);
                } else if (item.getType() == 3){
                    viewHolder.a(R.id.package_icon, R.drawable.exam_icon);
                } else {
                    // Unknown types fall back to the PDF icon. Clicking them only shows an error
                    // toast.
                    viewHolder.a(R.id.package_icon, R.drawable.pdf_icon);
                }
                    //根据用户的参课状态显示文件查看的权限
                if (courseDetail.getStatus().contains("未参加")) {
                    if (!item.isLook()) {
                        viewHolder.e(R.id.package_name, R.color.gray_dark);
                        viewHolder.a(R.id.package_vedio, R.drawable.play_icon);
                    } else {
                        viewHolder.e(R.id.package_name, R.color.black_gray);
                        viewHolder.a(R.id.package_vedio, R.drawable.play_icon_look);
                    }
                } else {
                    viewHolder.e(R.id.package_name, R.color.black_gray);
                    viewHolder.a(R.id.package_vedio, R.drawable.play_icon_look);

                }
            }
        };
        return adapter2;
    }
}
