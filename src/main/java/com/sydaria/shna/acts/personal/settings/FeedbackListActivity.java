package com.sydaria.shna.acts.personal.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.utils.b_2;
import com.raltedor.utils.m.a;
import com.raltedor.utils.log.b;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.FeedbackAdapter;
import com.sydaria.shna.api.SettingApi;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.FeedbackList;
import com.sydaria.shna.models.PageEntity;

/**
 * 意见反馈列表
 */

@ContentView(R.layout.activity_feedback_list)
public class FeedbackListActivity extends BaseRecyclerView {

    private SettingApi feedbackApi;
    private FeedbackAdapter feedbackAdapter;
    private String token;
    private String selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.setting_feedback);
        toolbar.setRightImageResource(R.drawable.edit_icon);

        feedbackApi = retrofitHelper.a(SettingApi.class);
        token = a.a(this, b_2.v);

        initToolbar();
        loadFeedbacks();
    }

    private void initToolbar() {
        feedbackAdapter.a(new com.raltedor.a.c.b_2.b<FeedbackList>() {
            @Override
            public boolean a(View v, FeedbackList entity, int position) {
                selectedId = String.valueOf(entity.getId());
                confirmDelete();
                return false;
            }
        });
    }

    @OnClick(R.id.rightIv)
    private void onAddClick(View view) {
        com.raltedor.utils.k.a.a((Object) this).a(FeedbackActivity.class).a();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadFeedbacks();
    }

    private void loadFeedbacks() {
        addSubscription(
                com.raltedor.retrofit2.a.b_2.a.a(feedbackApi.getFeedbackList(token, FeedbackAdapter.a(), 10))
                        .a(new ApiErrorHandler<BaseEntity<PageEntity<FeedbackList>>>() {
                            @Override
                            public Activity getActivity() {
                                return FeedbackListActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseEntity<PageEntity<FeedbackList>> baseEntity) {
                                if (baseEntity != null) {
                                    addItems(baseEntity.getData().getData());
                                }
                            }
                        })
                        .a());
    }

    private void confirmDelete() {
        new MaterialDialog.a(this)
                .b("确定删除当前意见反馈？")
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
                            deleteFeedback();
                        }
                    }
                })
                .i();
    }

    private void deleteFeedback() {
        if (TextUtils.isEmpty(selectedId)) {
            b.a(this, "操作错误，清联系管理员");
        } else {
            addSubscription(
                    com.raltedor.retrofit2.a.b_2.a.a(feedbackApi.deleteFeedback(token, selectedId))
                            .a(this)
                            .a(new ApiErrorHandler<BaseString>() {
                                @Override
                                public Activity getActivity() {
                                    return FeedbackListActivity.this.activity;
                                }

                                @Override
                                public void onSuccess(BaseString baseString) {
                                    if (baseString != null) {
                                        b.a(FeedbackListActivity.this.activity, baseString.getData());
                                        loadFeedbacks();
                                    }
                                }
                            })
                            .a());
        }
    }

    @Override
    public void onRefresh() {
        loadFeedbacks();
    }

    @Override
    public void onLoadMore() {
        loadFeedbacks();
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public com.raltedor.a.c.b_2 createAdapter() {
        feedbackAdapter = new FeedbackAdapter(R.layout.adapter_feedback_item, null);
        return feedbackAdapter;
    }
}
