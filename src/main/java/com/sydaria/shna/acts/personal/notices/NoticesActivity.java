/*
 * Lists the user's notices page by page and opens a tapped notice in the shared web screen,
 * expecting a result back. loadNotices sends the stored token, the adapter's page and a page size
 * of 10 to getNotices, then hands the inner list to onDataLoaded. onCreate, refresh, load-more and
 * a matching activity result all go through loadNotices. The click listener is attached to
 * noticeAdapter, which only createAdapter sets.
 */
package com.sydaria.shna.acts.personal.notices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.jump.JumpUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.NoticeAdapter;
import com.sydaria.shna.acts.webview.WebCommonActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerView;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.NoticeEntity;
import com.sydaria.shna.models.PageEntity;

/**
 * 个人中心-通知公告
 */
@ContentView(R.layout.activity_notices)
public class NoticesActivity extends BaseRecyclerView {

    /**
     * Created in onCreate before the first loadNotices call, which needs it.
     */
    private ApiService noticeService;
    private NoticeAdapter noticeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.notice_title);
        noticeService = retrofitHelper.create(ApiService.class);
        // Must follow super.onCreate, because noticeAdapter is assigned only in createAdapter and
        // initItemClick dereferences it.
        initItemClick();
        loadNotices();
    }

    private void initItemClick() {
        noticeAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<NoticeEntity>() {
            @Override
            public void onItemClick(View view, NoticeEntity item, int position) {
                // Sends the notice's push id as a string under id, together with a base url and
                // the isNotify flag. Request code 661 is the value onActivityResult checks before
                // reloading.
                JumpUtils.from(activity).to(WebCommonActivity.class)
                        .putExtra("title", item.getNotifName())
                        .putExtra("id", String.valueOf(item.getPushId()))
                        .putExtra("url", "http://edu.association.example/nurseLearning-mobile/pushUser/")
                        .putExtra("isNotify", true)
                        .setForResult(true)
                        .setRequestCode(661)
                        .start();
            }
        });
    }

    private void loadNotices() {
        String token = com.raltedor.utils.prefs.SharedPrefs.getString(this, com.raltedor.utils.Constants.TOKEN);
        // Uses a page size of 10 and whatever page the adapter reports, so refresh and load-more
        // differ only through adapter.getPage().
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(noticeService.getNotices(
                token, adapter.getPage(), 10))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<NoticeEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<NoticeEntity>> result) {
                        // A null response leaves the list unchanged.
                        if (result != null) {
                            NoticesActivity.this.onDataLoaded(result.getData().getData());
                        }
                    }
                }).execute());
    }

    @Override
    public void onRefresh() {
        loadNotices();
    }

    @Override
    public void onLoadMore() {
        loadNotices();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // Held in a field so initItemClick can set the click listener.
        noticeAdapter = new NoticeAdapter(R.layout.adapter_notices_item, null);
        return noticeAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 661 is the request code used when opening a notice; reload the list on result 771
        if (requestCode == 661 &&
                resultCode == 771) {
            // Any other pair, such as request 661 with a cancelled result, leaves the list as it
            // was.
            loadNotices();
        }
    }
}
