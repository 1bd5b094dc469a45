/*
 * Serves as the settings hub. It opens the password, phone-binding and about screens, shows and
 * clears the cache size, reports the version, and logs out. The cache size is the sum over five
 * directories named in Constants; refreshCacheSize computes it on create and again after a full
 * clear. Clearing the cache and logging out each ask for confirmation in a dialog and act only on
 * the positive button.
 */
package com.sydaria.shna.acts.personal.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.orm.DbException;
import com.raltedor.orm.OrmDatabase;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ToastUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.LoginHelper;
import com.sydaria.shna.util.VersionChecker;
import com.sydaria.shna.models.db.SearchHistoryEntity;

import java.io.File;

/**
 * 我的设置页面
 */

@ContentView(R.layout.activity_seting)
public class SetingActivity extends BaseActivity {

    @InjectView(R.id.fileSize)
    private TextView cacheSizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.setting_title);

        refreshCacheSize();
    }

    /**
     * 设置新密码
     */
    @OnClick(R.id.updatePassword)
    private void onResetPasswordClick(View v) {
        JumpUtils.from(this).to(ResetPasswordActivity.class).start();
    }

    /**
     * 手机绑定
     */
    @OnClick(R.id.phoneBind)
    private void onBindPhoneClick(View v) {
        JumpUtils.from(this).to(BindPhoneActivity.class).start();
    }

    /**
     * 清理缓存
     */
    @OnClick(R.id.clearCache)
    private void onClearCacheClick(View view) {
        new MaterialDialog.Builder(this)
                .content("确定清理所有缓存？")
                .positiveText("确定")
                .negativeText("取消")
                .contentGravity(GravityEnum.START)
                .contentColorRes(android.R.color.black)
                .positiveColorRes(R.color.red)
                .negativeColorRes(R.color.black)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            try {
                                // Search history rows are deleted from the database first; if this
                                // throws DbException, none of the directory deletions run.
                                OrmDatabase.getInstance(activity, application.getDatabase()).delete(SearchHistoryEntity.class);

                                // All five deletions run whatever the earlier results, because
                                // each result is stored before the combined test.
                                boolean iconCleared = com.raltedor.utils.file.FileUtils.deleteDir(Constants.IMAGE_DIR);
                                boolean mediaCleared = com.raltedor.utils.file.FileUtils.deleteDir(Constants.MEDIA_DIR);
                                boolean audioCleared = com.raltedor.utils.file.FileUtils.deleteDir(Constants.AUDIO_DIR);
                                boolean cacheCleared = com.raltedor.utils.file.FileUtils.deleteDir(Constants.CACHE_DIR);
                                boolean documentCleared = com.raltedor.utils.file.FileUtils.deleteDir(Constants.DOCUMENT_DIR);
                                // The toast and the size refresh happen only when all five
                                // directories report success; otherwise the screen shows no
                                // message.
                                if (iconCleared && mediaCleared && audioCleared && cacheCleared && documentCleared) {
                                    ToastUtils.showText(activity, "清理缓存成功！");
                                    refreshCacheSize();//刷新缓存大小
                                }
                            } catch (DbException e) {
                                // A database failure is only printed, so the user gets no message.
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .show();
    }

    private void refreshCacheSize() {
        long iconSize = com.raltedor.utils.file.FileUtils.getDirSize(new File(Constants.IMAGE_DIR));
        long mediaSize = com.raltedor.utils.file.FileUtils.getDirSize(new File(Constants.MEDIA_DIR));
        long audioSize = com.raltedor.utils.file.FileUtils.getDirSize(new File(Constants.AUDIO_DIR));
        long cacheSize = com.raltedor.utils.file.FileUtils.getDirSize(new File(Constants.CACHE_DIR));
        long docSize = com.raltedor.utils.file.FileUtils.getDirSize(new File(Constants.DOCUMENT_DIR));
        // Adds up the five directory sizes; for example, 300 and 700 from two folders and 0 from
        // the others give 1000, which formatSize then turns into text.
        long total = iconSize + mediaSize + audioSize + cacheSize + docSize;
        // A total of zero leaves the label empty instead of showing a formatted zero.
        if (total == 0) {
            com.raltedor.utils.log.ViewUtils.setText(cacheSizeView, "");
        } else {
            com.raltedor.utils.log.ViewUtils.setText(cacheSizeView, com.raltedor.utils.file.FileUtils.formatSize(total));
        }
    }

    /**
     * 提示当前版本
     */
    @OnClick(R.id.newVersion)
    private void onVersionClick(View v) {
        try {
            // Shows getVersionCode rather than a version name, and the message always says it is
            // the latest; no remote check is made.
            ToastUtils.showText(this, "当前版本：v" + VersionChecker.getVersionCode(this) + "，为最新版本！");
        } catch (Exception e) {
            // Any failure while reading the version is only printed, and no toast appears.
            e.printStackTrace();
        }
    }

    /**
     * 关于
     */
    @OnClick(R.id.about)
    private void onAboutClick(View v) {
        JumpUtils.from(this).to(AboutActivity.class).start();
    }

    @OnClick(R.id.user_loginout)
    private void onLogoutClick(View view) {
        new MaterialDialog.Builder(this)
                .content("确定退出当前用户？")
                .positiveText("确定")
                .negativeText("取消")
                .contentGravity(GravityEnum.START)
                .contentColorRes(android.R.color.black)
                .positiveColorRes(R.color.red)
                .negativeColorRes(R.color.black)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            // Clears the stored user information first, then opens the login
                            // screen.
                            LoginHelper.clearUserInfo(activity);
                            LoginHelper.goToLogin(activity);
                        }
                    }
                })
                .show();
    }
}
