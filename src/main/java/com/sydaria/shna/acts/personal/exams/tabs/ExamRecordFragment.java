package com.sydaria.shna.acts.personal.exams.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.a.c.b_2;
import com.raltedor.ioc.core.annotation.ContentView;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.ExamRecordAdapter;
import com.sydaria.shna.acts.webview.WebViewActivity;
import com.sydaria.shna.api.ApiService4;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.MyExamEntity;
import com.sydaria.shna.models.PageEntity;

/**
 * Lists the member's past exam records, ten per request. Tapping a record opens the "错题集" page for
 * that exam in WebViewActivity.
 */
@ContentView(R.layout.fragment_exam_record)
public class ExamRecordFragment extends BaseRecyclerFragment {

    private ExamRecordAdapter recordAdapter;
    private ApiService4 service;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        service = retrofitHelper.a(ApiService4.class);
        // recordAdapter is assigned only in g(), so g() must already have run, or this call throws
        // a NullPointerException.
        setupClickListener();
        loadExamRecords();
    }

    private void setupClickListener() {
        recordAdapter.a(new b_2.a<MyExamEntity>() {
            @Override
            public void a(View itemView, MyExamEntity entity, int position) {
                // The title, the page address and the exam id travel as three separate string
                // extras under "title", "url" and "id". WebViewActivity must read those keys.
                com.raltedor.utils.k.a.a((Object) ExamRecordFragment.this.getActivity()).a(WebViewActivity.class)
                        .a("title", "错题集")
                        .a("url", "http://learning.example/nurseLearning-mobile/exam/examRecord/2/")
                        .a("id", String.valueOf(entity.getId()))
                        .a();
            }
        });
    }

    private void loadExamRecords() {
        final String memberId = com.raltedor.utils.m.a.a(getActivity(), com.raltedor.utils.b_2.v);
        // Records use the same MyExamEntity model as the exam list. d_() and b() both rerun this
        // request.
        addSubscription(com.raltedor.retrofit2.a.b_2.a
                .a(service.getExamRecords(memberId, pageHelper.a(), 10))
                .a(new ApiErrorHandler<BaseEntity<PageEntity<MyExamEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return ExamRecordFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<MyExamEntity>> entity) {
                        // Both levels are checked, so a body without data leaves the list
                        // untouched.
                        if (entity != null && entity.getData() != null) {
                            ExamRecordFragment.this.a(entity.getData().getData());
                        }
                    }
                }).a());
    }

    @Override
    public void d_() {
        loadExamRecords();
    }

    @Override
    public void b() {
        loadExamRecords();
    }

    @Override
    public boolean m() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration i() {
        return null;
    }

    @Override
    public b_2 g() {
        // Uses the same row layout as ExamListFragment but binds it through ExamRecordAdapter. The
        // adapter is kept in recordAdapter for the click listener.
        recordAdapter = new ExamRecordAdapter(R.layout.adapter_exam_item, null);
        return recordAdapter;
    }
}
