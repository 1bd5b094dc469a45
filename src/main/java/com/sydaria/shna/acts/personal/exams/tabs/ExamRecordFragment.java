/*
 * Lists the user's past exam records page by page. Tapping a record opens WebViewActivity with a
 * fixed title, a fixed URL and that record's id. createAdapter() builds and stores the
 * ExamRecordAdapter. onActivityCreated creates the API service, attaches the click listener to
 * that adapter and loads the first page. Refresh and load-more call getMyExamRecords again with
 * the stored token, the adapter's current page and a page size of 10. Each successful reply's
 * inner list is passed to onDataLoaded.
 */
package com.sydaria.shna.acts.personal.exams.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.ExamRecordAdapter;
import com.sydaria.shna.acts.webview.WebViewActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.MyExamEntity;
import com.sydaria.shna.models.PageEntity;

@ContentView(R.layout.fragment_exam_record)
public class ExamRecordFragment extends BaseRecyclerFragment {

    /**
     * Holds the instance that createAdapter() returns, typed as ExamRecordAdapter so the item
     * click listener can be attached to it.
     */
    private ExamRecordAdapter recordAdapter;
    /**
     * Must exist before loadExamRecords runs. onActivityCreated creates it just before the first
     * load.
     */
    private ApiService service;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        service = retrofitHelper.create(ApiService.class);
        // recordAdapter is assigned only in createAdapter(), so it must already have run, or this call throws
        // a NullPointerException.
        setupClickListener();
        loadExamRecords();
    }

    private void setupClickListener() {
        recordAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<MyExamEntity>() {
            @Override
            public void onItemClick(View itemView, MyExamEntity entity, int position) {
                // Three string extras are sent. The title and the URL are the same for every
                // record. The record's id goes as its own "id" extra, so the URL string does not
                // change per record.
                com.raltedor.utils.jump.JumpUtils.from(ExamRecordFragment.this.getActivity()).to(WebViewActivity.class)
                        .putExtra("title", "错题集")
                        .putExtra("url", "http://learning.example/nurseLearning-mobile/exam/examRecord/2/")
                        .putExtra("id", String.valueOf(entity.getId()))
                        .start();
            }
        });
    }

    private void loadExamRecords() {
        // The token is read from shared preferences on each load, so every page request uses the
        // token stored at that moment.
        final String token = com.raltedor.utils.prefs.SharedPrefs.getString(getActivity(), com.raltedor.utils.Constants.TOKEN);
        // Records use the same MyExamEntity model as the exam list. onRefresh() and onLoadMore() both rerun this
        // request.
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder
                .of(service.getMyExamRecords(token, adapter.getPage(), 10))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<MyExamEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return ExamRecordFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<MyExamEntity>> entity) {
                        // Nothing is passed to onDataLoaded when the reply or its data wrapper is
                        // null. A null inner list still goes through.
                        if (entity != null && entity.getData() != null) {
                            ExamRecordFragment.this.onDataLoaded(entity.getData().getData());
                        }
                    }
                }).execute());
    }

    @Override
    public void onRefresh() {
        loadExamRecords();
    }

    @Override
    public void onLoadMore() {
        loadExamRecords();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Turns on load-more, which reruns loadExamRecords.
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // Assigning the field here is what setupClickListener depends on. The row layout is the
        // same adapter_exam_item used by ExamListFragment.
        recordAdapter = new ExamRecordAdapter(R.layout.adapter_exam_item, null);
        return recordAdapter;
    }
}
