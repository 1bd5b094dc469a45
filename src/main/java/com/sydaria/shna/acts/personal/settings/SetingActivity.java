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
import com.raltedor.orm.c;
import com.raltedor.utils.b_2;
import com.raltedor.utils.k.a;
import com.raltedor.utils.log.b;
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
        a.a((Object) this).a(ResetPasswordActivity.class).a();
    }

    /**
     * 手机绑定
     */
    @OnClick(R.id.phoneBind)
    private void onBindPhoneClick(View v) {
        a.a((Object) this).a(BindPhoneActivity.class).a();
    }

    /**
     * 清理缓存
     */
    @OnClick(R.id.clearCache)
    private void onClearCacheClick(View view) {
        new MaterialDialog.a(this)
                .b("确定清理所有缓存？")
                .c("确定")
                .e("取消")
                .b(GravityEnum.START)
                .l(android.R.color.black)
                .x(R.color.red)
                .B(R.color.black)
                .d(new MaterialDialog.h() {
                    @Override
                    public void a(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            try {
                                c.a(activity, application.c()).a(SearchHistoryEntity.class);

                                boolean iconCleared = com.raltedor.utils.g.a.i(b_2.i);
                                boolean mediaCleared = com.raltedor.utils.g.a.i(b_2.m);
                                boolean audioCleared = com.raltedor.utils.g.a.i(b_2.j);
                                boolean cacheCleared = com.raltedor.utils.g.a.i(b_2.h);
                                boolean documentCleared = com.raltedor.utils.g.a.i(b_2.k);
                                if (iconCleared && mediaCleared && audioCleared && cacheCleared && documentCleared) {
                                    b.a(activity, "清理缓存成功！");
                                    refreshCacheSize();//刷新缓存大小
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .i();
    }

    private void refreshCacheSize() {
        long iconSize = com.raltedor.utils.g.a.b(new File(b_2.i));
        long mediaSize = com.raltedor.utils.g.a.b(new File(b_2.m));
        long audioSize = com.raltedor.utils.g.a.b(new File(b_2.j));
        long cacheSize = com.raltedor.utils.g.a.b(new File(b_2.h));
        long docSize = com.raltedor.utils.g.a.b(new File(b_2.k));
        long total = iconSize + mediaSize + audioSize + cacheSize + docSize;
        if (total == 0) {
            com.raltedor.utils.o.c.a(cacheSizeView, "");
        } else {
            com.raltedor.utils.o.c.a(cacheSizeView, com.raltedor.utils.g.a.a(total));
        }
    }

    /**
     * 提示当前版本
     */
    @OnClick(R.id.newVersion)
    private void onVersionClick(View v) {
        try {
            b.a(this, "当前版本：v" + VersionChecker.getVersionCode(this) + "，为最新版本！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关于
     */
    @OnClick(R.id.about)
    private void onAboutClick(View v) {
        a.a((Object) this).a(AboutActivity.class).a();
    }

    @OnClick(R.id.user_loginout)
    private void onLogoutClick(View view) {
        new MaterialDialog.a(this)
                .b("确定退出当前用户？")
                .c("确定")
                .e("取消")
                .b(GravityEnum.START)
                .l(android.R.color.black)
                .x(R.color.red)
                .B(R.color.black)
                .d(new MaterialDialog.h() {
                    @Override
                    public void a(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            LoginHelper.clearUserInfo(activity);
                            LoginHelper.goToLogin(activity);
                        }
                    }
                })
                .i();
    }
}
