/*
 * Displays a cached PDF from Constants.CACHE_DIR and can report how long it stayed open when the
 * user leaves. onCreate reads the extras, records startTime, hides the toolbar and bottom bar, and
 * loads the file. The page-change listener keeps currentPage, pageCount and the page label
 * current, and the prev/next buttons and the restart dialog move pages through pdfView.jumpTo.
 * Back and the toolbar back button both go through confirmExit. It finishes at once when
 * unLoadProgress is set; otherwise it asks for confirmation, submits the elapsed time and finishes
 * after the server answers.
 */
package com.sydaria.shna.acts.course.study;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.utils.Constants;
import com.raltedor.utils.log.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.sydaria.shna.R;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseString;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_pdf)
public class PDFActivity extends BaseActivity {
    @InjectView(R.id.pdfView)
    private PDFView pdfView;
    @InjectView(R.id.pageNumTv)
    private TextView pageNumText;
    @InjectView(R.id.bottomLl)
    private LinearLayout bottomBar;

    private ApiService apiService;
    /**
     * pageCount and currentPage are filled by the page-change listener; both start at 0.
     */
    private int pageCount;
    private int currentPage;
    /**
     * Highest page index reached. showPdf uses it as the default page, and onCreate calls showPdf
     * while it is still 0.
     */
    private int lastPage = 0;
    /**
     * The restart prompt needs two callbacks in a row on the last page. The first one only
     * clears this flag, and any other page sets it again.
     */
    private boolean lastPageWarned = true;
    /**
     * Starts false while onCreate has already hidden both bars, so the first tap on the PDF sets
     * it true and keeps them hidden, and the second tap shows them.
     */
    private boolean controlsHidden = false;
    /**
     * Set in onCreate; the time submitted is now minus this, so it counts every moment since
     * creation, including time in the background.
     */
    private long startTime;
    private String courseId;
    private String pdfId;
    private String pdfName;
    /**
     * When true, leaving skips both the confirm dialog and the progress report.
     */
    private boolean unLoadProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = retrofitHelper.create(ApiService.class);
        readIntentExtras();
        startTime = System.currentTimeMillis();
        toolbar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        loadLocalPdf();
    }

    private void readIntentExtras() {
        courseId = getIntent().getStringExtra("courseId");
        pdfId = getIntent().getStringExtra("pdfId");
        pdfName = getIntent().getStringExtra("pdfName");
        unLoadProgress = getIntent().getBooleanExtra("unLoadProgress",false);
        toolbar.setTitleContent(pdfName);
    }

    /**
     * 在点击课程时已经过滤 没有查看权限的将无法点击进入学习 所以在学习页面不需要填加对学习权限的验证
     */
    private void loadLocalPdf() {
        //判断pdf文件是否存在手机 如果不存在提示需要下载
        final File cachePdf = new File(Constants.CACHE_DIR, pdfName);
        // If the file is missing, the activity stays open with an empty viewer and only a toast.
        if (cachePdf.exists()){
            showPdf(cachePdf, lastPage);
        } else {
            ToastUtils.showText(activity, "需要下载");
        }
    }

    /**
     * 课程阅读结束后 提交学习进度到后台
     */

    //measure the progress to post to the server here
    // studyTime unit: ms
    private void reportProgress(final long studyTime) {
        String token = com.raltedor.utils.prefs.SharedPrefs.getString(this, Constants.TOKEN);
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(
                apiService.submitProgress(token, buildProgressParams(studyTime))).setCallback(new ApiErrorHandler<BaseString>() {
            @Override
            public Activity getActivity() {
                return PDFActivity.this.activity;
            }

            @Override
            public void onSuccess(BaseString entity) {
                // A null body leaves the activity open; otherwise the activity finishes after the
                // server answers, whether the call succeeds or fails.
                if (entity != null){
                    ToastUtils.showText(PDFActivity.this.activity, "学习结束");
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                finish();
            }
        }).execute());
    }

    private Map<String, String> buildProgressParams(long studyTime) {
        //courseId/--course的id
        //subcourseId/--分段课程id即子课程id（有子课程需要上传子课程id）
        //progress/-- 该次学习时长（单位：秒）
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("subcourseId", pdfId);
        // Integer division turns milliseconds into whole seconds: 95800 ms gives "95", and any
        // time under 1000 ms also gives "0". The signed map returned by SignUtils is the one that
        // gets sent.
        if (studyTime != 0) {
            map.put("progress", String.valueOf(studyTime / 1000));
        } else {
            //未学习时 progress传0
            map.put("progress", "0");
        }
        return com.raltedor.retrofit2.utils.SignUtils.sign(map);
    }

    private void showPdf(File file, int lastPage) {
        try {
            // If anything here throws, the cached file is deleted so that a later tap in the
            // package list downloads it again, and the activity closes.
            pdfView.fromFile(file)
                    .defaultPage(lastPage)//上一次选择的页
                    .onPageChange(pageChangeListener)
                    .onLoad(loadCompleteListener)
                    .enableSwipe(true)
                    .load();
            pdfView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PDFActivity.this.controlsHidden = !PDFActivity.this.controlsHidden;
                    if (PDFActivity.this.controlsHidden) {
                        PDFActivity.this.toolbar.setVisibility(View.GONE);
                        PDFActivity.this.bottomBar.setVisibility(View.GONE);
                    } else {
                        PDFActivity.this.toolbar.setVisibility(View.VISIBLE);
                        PDFActivity.this.bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            ToastUtils.showText(activity, "系统异常，请稍后再试");
            if (file.exists()){
                file.delete();
            }
            activity.finish();
        }
    }

    private OnLoadCompleteListener loadCompleteListener = new OnLoadCompleteListener(){
        @Override
        public void loadComplete(int page) {

        }
    };

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener(){
        @Override
        public void onPageChanged(int page, int pageCount) {
            //设置监听 每页发生变化后
            PDFActivity.this.currentPage = page;
            PDFActivity.this.pageCount = pageCount;
            // Pages are zero-based, so the label adds one: page index 4 of 10 shows "5/10".
            String pageText = page + 1 + "/" + pageCount;
            PDFActivity.this.pageNumText.setText(pageText);
            // lastPage only grows as new pages are visited; the second branch caps it at
            // pageCount.
            if (page > PDFActivity.this.lastPage)
                PDFActivity.this.lastPage = page;
            else if (PDFActivity.this.lastPage > pageCount)
                PDFActivity.this.lastPage = pageCount;
            //确保用户确实看到了最后一页
            if (page + 1 == pageCount) {
                // With 10 pages, moving from index 8 to 9 only clears the flag; another callback
                // for index 9 shows the restart dialog and the toast.
                if (PDFActivity.this.lastPageWarned) {
                    PDFActivity.this.lastPageWarned = false;
                } else {
                    PDFActivity.this.showRestartDialog();
                    ToastUtils.showText(PDFActivity.this.activity, "已经是最后一页");
                }
            } else
                PDFActivity.this.lastPageWarned = true;
        }
    };

    private void showRestartDialog() {
        new MaterialDialog.Builder(this)
                .content("您已阅读到最后一页，是否要重新开始阅读？")
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .contentGravity(GravityEnum.START)
                .contentColorRes(android.R.color.black)
                .positiveColorRes(R.color.colorPrimaryDark)
                .negativeColorRes(R.color.black)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull
                            DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            // OK jumps to the first page; cancel keeps the current page.
                            pdfView.jumpTo(0);
                        }
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onBackClick() {
        confirmExit();
    }

    @OnClick(R.id.btn_left)
    private void onPrevClick(View view) {
        // Prev stops at index 0 with a toast instead of jumping.
        if (currentPage != 0)
            pdfView.jumpTo(currentPage - 1);
        else
            ToastUtils.showText(activity, "已经是第一页");
    }

    @OnClick(R.id.btn_right)
    private void onNextClick(View view) {
        // On the last index Next offers a restart. Before the first page callback pageCount is 0,
        // so Next jumps to index 1.
        if (currentPage + 1 != pageCount)
            pdfView.jumpTo(currentPage + 1);
        else {
            showRestartDialog();
            ToastUtils.showText(activity, "已经是最后一页");
        }
    }

    private void confirmExit() {
        if (unLoadProgress){
            finish();
        } else {
            new MaterialDialog.Builder(this)
                    .content("请问是否退出阅读？")
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .contentGravity(GravityEnum.START)
                    .contentColorRes(android.R.color.black)
                    .positiveColorRes(R.color.colorPrimaryDark)
                    .negativeColorRes(R.color.black)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull
                                DialogAction which) {
                            // Only OK submits progress; the activity is finished by the request
                            // callback, not here.
                            if (which == DialogAction.POSITIVE) {
                                long currentTime = System.currentTimeMillis();
                                reportProgress(currentTime - startTime);
                            }
                        }
                    }).show();
        }
    }
}
