/*
 * Lists the user's feedback entries a page of ten at a time and lets the user add or delete
 * entries. Every reload goes through loadFeedbacks, which requests the adapter's current page and
 * passes that page's rows to the base class's onDataLoaded. Refresh, load-more, onRestart and a
 * successful delete all call it. A long press stores the row's id in selectedId and opens a
 * confirm dialog, and its positive button sends the delete. The toolbar's right icon opens
 * FeedbackActivity.
 */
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
import com.raltedor.utils.Constants;
import com.raltedor.utils.prefs.SharedPrefs;
import com.raltedor.utils.log.ToastUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.FeedbackAdapter;
import com.sydaria.shna.api.ApiService;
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

    private ApiService feedbackApi;
    /**
     * The same object that createAdapter returns to the base class, kept with its own type so the
     * long-press listener can be attached.
     */
    private FeedbackAdapter feedbackAdapter;
    private String token;
    /**
     * Id of the last long-pressed row, stored as a string. It is set before the dialog opens and
     * read once the dialog is confirmed.
     */
    private String selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.setting_feedback);
        toolbar.setRightImageResource(R.drawable.edit_icon);

        feedbackApi = retrofitHelper.create(ApiService.class);
        token = SharedPrefs.getString(this, Constants.TOKEN);

        // Uses feedbackAdapter, which only createAdapter assigns, so createAdapter has to have run
        // before this line.
        initItemLongClick();
        loadFeedbacks();
    }

    private void initItemLongClick() {
        feedbackAdapter.setOnItemLongClickListener(new com.raltedor.adapter.recycler.RecyclerAdapter.OnItemLongClickListener<FeedbackList>() {
            @Override
            public boolean onItemLongClick(View v, FeedbackList entity, int position) {
                // Stores the row id before the dialog opens, because deleteFeedback reads it only
                // after confirmation.
                selectedId = String.valueOf(entity.getId());
                confirmDelete();
                return false;
            }
        });
    }

    @OnClick(R.id.rightIv)
    private void onAddClick(View view) {
        // Opens the submit screen; coming back from it goes through onRestart, which reloads the
        // list.
        com.raltedor.utils.jump.JumpUtils.from(this).to(FeedbackActivity.class).start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Any return to this activity fetches the list again, so new or removed entries show up.
        loadFeedbacks();
    }

    private void loadFeedbacks() {
        // The page number comes from adapter.getPage() and the page size is fixed at 10. No
        // loading view is set here, unlike the delete request.
        addSubscription(
                com.raltedor.retrofit2.http.HttpRequest.Builder.of(feedbackApi.getFeedbackList(token, adapter.getPage(), 10))
                        .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<FeedbackList>>>() {
                            @Override
                            public Activity getActivity() {
                                return FeedbackListActivity.this.activity;
                            }

                            @Override
                            public void onSuccess(BaseEntity<PageEntity<FeedbackList>> baseEntity) {
                                if (baseEntity != null) {
                                    // The rows sit in a nested page object; a null outer body is
                                    // skipped.
                                    onDataLoaded(baseEntity.getData().getData());
                                }
                            }
                        })
                        .execute());
    }

    private void confirmDelete() {
        new MaterialDialog.Builder(this)
                .content("确定删除当前意见反馈？")
                .positiveText("确定")
                .negativeText("取消")
                .contentGravity(GravityEnum.START)
                .contentColorRes(android.R.color.black)
                .positiveColorRes(R.color.red)
                .negativeColorRes(R.color.black)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button deletes; any other button does nothing here.
                        if (which == DialogAction.POSITIVE) {
                            deleteFeedback();
                        }
                    }
                })
                .show();
    }

    private void deleteFeedback() {
        // Covers the case where no row has been long-pressed yet.
        if (TextUtils.isEmpty(selectedId)) {
            ToastUtils.showText(this, "操作错误，清联系管理员");
        } else {
            addSubscription(
                    com.raltedor.retrofit2.http.HttpRequest.Builder.of(feedbackApi.deleteFeedback(token, selectedId))
                            .setLoadingView(this)
                            .setCallback(new ApiErrorHandler<BaseString>() {
                                @Override
                                public Activity getActivity() {
                                    return FeedbackListActivity.this.activity;
                                }

                                @Override
                                public void onSuccess(BaseString baseString) {
                                    if (baseString != null) {
                                        ToastUtils.showText(FeedbackListActivity.this.activity, baseString.getData());
                                        // Reloads after a successful delete so the removed row
                                        // goes away.
                                        loadFeedbacks();
                                    }
                                }
                            })
                            .execute());
        }
    }

    @Override
    public void onRefresh() {
        loadFeedbacks();
    }

    @Override
    public void onLoadMore() {
        // Refresh and load-more share loadFeedbacks; which page is fetched depends only on
        // adapter.getPage().
        loadFeedbacks();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Turns on load-more so that onLoadMore gets called.
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Null means no item decoration for this list.
        return null;
    }

    @Override
    public com.raltedor.adapter.recycler.RecyclerAdapter createAdapter() {
        // Starts with null data; rows arrive through onDataLoaded.
        feedbackAdapter = new FeedbackAdapter(R.layout.adapter_feedback_item, null);
        return feedbackAdapter;
    }
}
