/*
 * Shows the items of one course package and sends a tap on each item to video playback, the PDF
 * viewer or an exam access check. The host calls setCourseDetail, which stores the course, derives
 * courseId and fetches the package. showPackage then appends the exam as an extra type-3 row and
 * passes the list to onDataLoaded. The status text of courseDetail is read both when rows are
 * bound and when taps are handled. PDF items are opened from a file in Constants.CACHE_DIR; if the
 * file is missing it is downloaded first and opened once the write succeeds.
 */
package com.sydaria.shna.acts.course.coursepackage;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import retrofit2.Response;
import com.raltedor.utils.Constants;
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

import rx.Observable;

@ContentView(R.layout.fragment_course_package)
public class CoursePackageFragment extends BaseRecyclerFragment {
    private ApiService apiService;
    /**
     * Login token read from shared preferences in onActivityCreated and sent with each of the
     * package, exam-status and download requests made here.
     */
    private String token;
    /**
     * String form of the course id, null until setCourseDetail runs; loadCoursePackage and
     * checkExamStatus test it before calling the server.
     */
    private String courseId;
    private CourseDetailEntity courseDetail;
    /**
     * Built in createAdapter and kept so that setClickListener can attach the tap handler to it.
     */
    private CommonAdapter<CourseInfo> packageAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadCoursePackage calls apiService, so apiService has to exist before the host calls
        // setCourseDetail.
        apiService = retrofitHelper.create(ApiService.class);
        //读取本地token保存
        token = com.raltedor.utils.prefs.SharedPrefs.getString(getActivity(), Constants.TOKEN);

        setClickListener();
    }

    private void setClickListener() {
        // packageAdapter is assigned only in createAdapter, which must have run before this point.
        packageAdapter.setOnItemClickListener(new com.raltedor.adapter.recycler.RecyclerAdapter.OnItemClickListener<CourseInfo>() {
            @Override
            public void onItemClick(View view, CourseInfo info, int position) {
                // Type 1 is video. A user whose status contains "未参加" may play only items flagged
                // isLook. unLoadProgress tells VedioActivity to leave without submitting study
                // time.
                if (info.getType() == 1){
                    if (courseDetail.getStatus().contains("未参加") && !info.isLook()){
                        com.raltedor.utils.log.ToastUtils.showText(getActivity(), "需要购买才能播放");
                    } else {
                        // For example, a status containing "已完成" gives unLoadProgress true, and so
                        // does a "未参加" status on an isLook item; any other status gives false.
                        boolean isFinish = courseDetail.getStatus().contains("已完成");
                        boolean unLoadProgress = false;
                        if (isFinish || courseDetail.getStatus().contains("未参加")){
                            unLoadProgress = true;
                        }
                        com.raltedor.utils.jump.JumpUtils.from(getActivity()).to(VedioActivity.class)
                                .putExtra("courseId", courseId)
                                .putExtra("vedioId", String.valueOf(info.getId()))
                                .putExtra("vedioName", info.getFileName())
                                .putExtra("vedioUrl",info.getFileUrl())
                                .putExtra("unLoadProgress",unLoadProgress)
                                .start();
                    }
                } else if (info.getType() == 2){
                    // Type 2 items go through the cache check, permission check and download path
                    // in openCourseItem.
                    openCourseItem(info);
                } else if (info.getType() == 3){
                    // Type 3 is the exam row that showPackage appends; the server decides whether
                    // the exam may start.
                    checkExamStatus(info.getId());
                } else {
                    // Any other type value cannot be opened, matching the fallback icon that
                    // createAdapter draws for it.
                    com.raltedor.utils.log.ToastUtils.showText(getActivity(), "无法识别课程，请联系管理员！");
                }
            }
        });
    }

    /**
     * Entry point for the host. A null entity is ignored and keeps the earlier state; otherwise
     * the course is stored and its package is fetched.
     */
    public void setCourseDetail(CourseDetailEntity courseDetailEntity) {
        if (courseDetailEntity != null){
            this.courseDetail = courseDetailEntity;
            courseId = String.valueOf(courseDetail.getId());

            loadCoursePackage();
        }
    }

    /**
     * onRefresh also calls this, so a refresh before setCourseDetail does nothing, because
     * courseId is still empty.
     */
    private void loadCoursePackage(){
        if (!TextUtils.isEmpty(courseId)) {
            addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(
                    apiService.getCoursePackage(token, courseId))
                    .setCallback(new ApiErrorHandler<BaseEntity<CoursePackageEntity>>() {
                        @Override
                        public Activity getActivity() {
                            return CoursePackageFragment.this.getActivity();
                        }

                        @Override
                        public void onSuccess(BaseEntity<CoursePackageEntity> entity) {
                            // A null response is dropped; otherwise getData() is passed on
                            // unchanged.
                            if (entity != null){
                                showPackage(entity.getData());
                            }
                        }
                    }).execute());
        }
    }

    /**
     * If the file list is null, nothing reaches onDataLoaded and the list keeps its previous rows.
     */
    private void showPackage(CoursePackageEntity packageEntity) {
        if (packageEntity.getCourseFileInfo() != null){
            List<CourseInfo> courseInfoList = packageEntity.getCourseFileInfo();
            // The exam is wrapped as a CourseInfo with type 3 so that the same adapter and tap
            // handler treat it as one more row. Adding at size() puts it last: three files plus an
            // exam give four rows, with the exam at index 3. The list returned by
            // getCourseFileInfo is changed in place.
            if (packageEntity.getExamInfo() != null && courseInfoList != null) {
                CourseInfo examInfo = new CourseInfo();
                examInfo.setId(packageEntity.getExamInfo().getId());
                examInfo.setFileName(packageEntity.getExamInfo().getTitle());
                examInfo.setType(3);
                courseInfoList.add(courseInfoList.size(),examInfo);
            }
            onDataLoaded(courseInfoList);
        }
    }

    /**
     * 判断是否可以进入考试页面
     */
    private void checkExamStatus(final int examId) {
        // The request is per course; the examId from the tapped row is used only if access is
        // granted.
        if (!TextUtils.isEmpty(courseId)) {
            addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(
                    apiService.getExamStatus(token, courseId))
                    .setCallback(new ApiErrorHandler<BaseString>() {
                        @Override
                        public Activity getActivity() {
                            return CoursePackageFragment.this.getActivity();
                        }

                        @Override
                        public void onSuccess(BaseString baseString) {
                            if (baseString != null){
                                // Data "2" opens the exam preparation screen. "0", "1" and "3"
                                // each show their own toast, and any other value shows nothing.
                                if (baseString.getData().equals("2")){
                                    com.raltedor.utils.jump.JumpUtils.from(getActivity()).to(PrepareExamActivity.class)
                                            .putExtra("examId", String.valueOf(examId))
                                            .start();
                                } else {
                                    switch (baseString.getData()){
                                        case "0":{
                                            com.raltedor.utils.log.ToastUtils.showText(getActivity(), "该课程未参加哦");
                                            break;
                                        }
                                        case "1": {
                                            com.raltedor.utils.log.ToastUtils.showText(getActivity(), "该课程学习中,学时不够哦");
                                            break;
                                        }
                                        case "3":{
                                            com.raltedor.utils.log.ToastUtils.showText(getActivity(), "该课程考试通过结束啦");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }).execute());
        }
    }

    private void openCourseItem(final CourseInfo info) {
        // The cache path is the cache directory joined with the file name given by the server.
        final File cachePdf = new File(Constants.CACHE_DIR, info.getFileName());
        // The canonical-path check rejects names that resolve outside the cache directory, such as
        // names with "../" segments, before any file is read or written.
        if (!isInCacheDir(cachePdf)) {
            com.raltedor.utils.log.ToastUtils.showText(getActivity(), "无法识别课程，请联系管理员！");
            return;
        }
        // A "未参加" user needs isLook to open a document, while other users open it directly. In
        // both cases a cached file is opened and a missing one is downloaded first.
        if (courseDetail.getStatus().contains("未参加")) {
            //用户未参数改课程，需要判断时候可以查看
            if (!info.isLook()) {
                //不可以浏览 退出
                com.raltedor.utils.log.ToastUtils.showText(getActivity(), "未参加，没有查看权限");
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
            if (cachePdf.exists()){
                openPdf(info);
            } else {
                loadPDF(info,cachePdf);
            }
        }
    }

    /**
     * Canonical paths resolve dot segments and links before the prefix test. The base gets a
     * trailing separator so that a sibling like "/c/cachex/a.pdf" does not match the base
     * "/c/cache". An IOException while resolving counts as outside.
     */
    private static boolean isInCacheDir(File file) {
        try {
            String base = new File(Constants.CACHE_DIR).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the download through DownloadTask, with this fragment as listener and a dialog using
     * the given title and message. The response body is then written to the cache and opened.
     */
    private void loadPDF(final CourseInfo info, final File cachePdf) {
        addSubscription(com.raltedor.retrofit2.download.DownloadTask.DownloadTaskBuilder.of(ApiService.class)
                .setListener(this)
                .setTitle("课程下载")
                .setMessage("课程下载中，请稍候……")
                .setRequestService(new com.raltedor.retrofit2.download.DownloadService<ApiService>() {
                    @Override
                    public Observable<Response<ResponseBody>> request(ApiService apiService) {
                        // The item's file URL is appended to a fixed server address, and the token
                        // goes with the request.
                        return apiService.downloadFile(token,"http://edu.portal.example/nurseLearning-mobile/mobile/course/operation/readFile" + info.getFileUrl());
                    }
                })
                .setCallback(new com.raltedor.retrofit2.http.HttpSubscriber<Response<ResponseBody>>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> o) {
                        // openPdf runs only when writeStream returns true; a failed write shows no
                        // message here.
                        if (com.raltedor.utils.file.FileUtils.writeStream(Constants.CACHE_DIR + info.getFileName(),o.body().byteStream())) {
                            openPdf(info);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        com.raltedor.utils.log.ToastUtils.showText(CoursePackageFragment.this.getActivity(), "课程下载错误，请联系管理员");
                        // Any file at the cache path is removed so that the next tap downloads
                        // again instead of finding a cached copy.
                        if (cachePdf.exists()){
                            cachePdf.delete();
                        }
                        super.onError(throwable);
                    }
                })
                .build());
    }

    /**
     * Only the file name is passed; PDFActivity rebuilds the cache path from it. unLoadProgress
     * follows the same status rule as the video path.
     */
    private void openPdf(CourseInfo info) {
        //读取本地文件打开
        com.raltedor.utils.jump.JumpUtils.from(getActivity()).to(PDFActivity.class)
                .putExtra("courseId", courseId)
                .putExtra("pdfId", String.valueOf(info.getId()))
                .putExtra("pdfName", info.getFileName())
                .putExtra("unLoadProgress", courseDetail.getStatus().contains("已完成") || courseDetail.getStatus().contains("未参加")).start();
    }

    @Override
    public void onRefresh() {
        loadCoursePackage();
    }

    @Override
    public com.raltedor.adapter.recycler.RecyclerAdapter createAdapter() {
        // Data only arrives after setCourseDetail has stored courseDetail, which convert reads for
        // every row it binds.
        packageAdapter = new CommonAdapter<CourseInfo>(R.layout.adapter_course_package, null) {
            @Override
            protected void convert(com.raltedor.adapter.recycler.ViewHolder viewHolder, CourseInfo item, int position) {
                viewHolder.setText(R.id.package_name, item.getFileName());
                //1视频 2附件 3考试
                if (item.getType() == 1){
                    viewHolder.setImageResource(R.id.package_icon, R.drawable.vedio_icon);
                } else if (item.getType() == 2){
                    viewHolder.setImageResource(R.id.package_icon, R.drawable.pdf_icon);
                } else if (item.getType() == 3){
                    viewHolder.setImageResource(R.id.package_icon, R.drawable.exam_icon);
                } else {
                    viewHolder.setImageResource(R.id.package_icon, R.drawable.pdf_icon);
                }
                    //根据用户的参课状态显示文件查看的权限
                if (courseDetail.getStatus().contains("未参加")) {
                    if (!item.isLook()) {
                        viewHolder.setTextColorRes(R.id.package_name, R.color.gray_dark);
                        viewHolder.setImageResource(R.id.package_vedio, R.drawable.play_icon);
                    } else {
                        viewHolder.setTextColorRes(R.id.package_name, R.color.black_gray);
                        viewHolder.setImageResource(R.id.package_vedio, R.drawable.play_icon_look);
                    }
                } else {
                    viewHolder.setTextColorRes(R.id.package_name, R.color.black_gray);
                    viewHolder.setImageResource(R.id.package_vedio, R.drawable.play_icon_look);

                }
            }
        };
        return packageAdapter;
    }
}
