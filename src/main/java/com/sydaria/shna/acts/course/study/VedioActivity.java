/*
 * Plays one course video full screen and can report elapsed study time when the user goes back.
 * onCreate records startTime and starts the full-screen JZVideoPlayerStandard player from the
 * intent's URL and name, and onPause releases all players. Back goes through exitWithProgress,
 * which leaves at once when unLoadProgress is set. Otherwise it submits the elapsed seconds and
 * leaves once the server answers.
 */
package com.sydaria.shna.acts.course.study;

import android.app.Activity;
import android.os.Bundle;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.retrofit2.utils.SignUtils;
import com.raltedor.utils.Constants;
import com.raltedor.utils.log.ToastUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.views.vedio.JZVideoPlayer;
import com.sydaria.shna.views.vedio.JZVideoPlayerStandard;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_vedio)
public class VedioActivity extends BaseActivity {
    /**
     * Set in onCreate before the player starts; the time submitted is now minus this.
     */
    private long startTime;
    private String courseId;
    private String vedioId;
    private ApiService apiService;
    private boolean unLoadProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        apiService = retrofitHelper.create(ApiService.class);
        readIntentExtras();
    }

    private void readIntentExtras() {
        courseId = getIntent().getStringExtra("courseId");
        vedioId = getIntent().getStringExtra("vedioId");
        String vedioName = getIntent().getStringExtra("vedioName");
        String vedioUrl = getIntent().getStringExtra("vedioUrl");
        unLoadProgress = getIntent().getBooleanExtra("unLoadProgress",false);
        // The player starts while the extras are read, so playback begins during onCreate.
        JZVideoPlayerStandard.startFullscreen(this, JZVideoPlayerStandard.class, vedioUrl, vedioName);
    }

    private void exitWithProgress(){
        long currentTime = System.currentTimeMillis();
        reportProgressAndExit(currentTime - startTime);
    }

    @Override
    public void onBackPressed() {
        exitWithProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * JZVideoPlayer.backPress runs before each exit. With unLoadProgress, super.onBackPressed
     * calls the base behaviour directly and so does not re-enter this class's onBackPressed and
     * exitWithProgress.
     */
    private void reportProgressAndExit(long studyTime) {
        if (unLoadProgress){
            JZVideoPlayer.backPress();
            super.onBackPressed();
        } else {
            String token = com.raltedor.utils.prefs.SharedPrefs.getString(this, Constants.TOKEN);
            addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(
                    apiService.submitProgress(token, buildProgressParams(studyTime))).setCallback(new ApiErrorHandler<BaseString>() {
                @Override
                public Activity getActivity() {
                    return VedioActivity.this.activity;
                }

                @Override
                public void onSuccess(BaseString entity) {
                    // A null body leaves the activity open, while an error still closes it through
                    // onBackClick.
                    if (entity != null){
                        JZVideoPlayer.backPress();
                        ToastUtils.showText(VedioActivity.this.activity, "学习结束");
                        onBackClick();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    JZVideoPlayer.backPress();
                    onBackClick();
                }
            }).execute());
        }
    }

    private Map<String, String> buildProgressParams(long studyTime) {
        //courseId/--course的id
        //subcourseId/--分段课程id即子课程id（有子课程需要上传子课程id）
        //progress/-- 该次学习时长（单位：秒）
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("subcourseId", vedioId);
        // Elapsed milliseconds become whole seconds by integer division, so 61500 ms is sent as
        // "61".
        if (studyTime != 0) {
            map.put("progress", String.valueOf(studyTime / 1000));
        } else {
            //未学习时 progress传0
            map.put("progress", "0");
        }
        return SignUtils.sign(map);
    }
}
