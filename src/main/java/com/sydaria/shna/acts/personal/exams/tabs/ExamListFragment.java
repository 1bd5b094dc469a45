package com.sydaria.shna.acts.personal.exams.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.a.c.b_2;
import com.raltedor.ioc.core.annotation.ContentView;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.PassExamAdapter;
import com.sydaria.shna.acts.home.exam.PrepareExamActivity;
import com.sydaria.shna.api.ApiService4;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.MyExamEntity;
import com.sydaria.shna.models.PageEntity;

/**
 * Lists the member's exams, ten per request. Tapping an exam opens PrepareExamActivity for that
 * exam.
 */
@ContentView(R.layout.fragment_exam_completed)
public class ExamListFragment extends BaseRecyclerFragment {

    private PassExamAdapter examAdapter;
    private ApiService4 service;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        service = retrofitHelper.a(ApiService4.class);
        // examAdapter is assigned only in g(), so g() must already have run, or this call throws a
        // NullPointerException.
        setupClickListener();
        loadExams();
    }

    private void setupClickListener() {
        examAdapter.a(new b_2.a<MyExamEntity>() {
            @Override
            public void a(View itemView, MyExamEntity entity, int position) {
                // The exam id is sent as a string under "examId". PrepareExamActivity must read it
                // with that key and as a string.
                com.raltedor.utils.k.a.a((Object) ExamListFragment.this.getActivity()).a(PrepareExamActivity.class)
                        .a("examId", String.valueOf(entity.getId())).a();
            }
        });
    }

    private void loadExams() {
        final String memberId = com.raltedor.utils.m.a.a(getActivity(), com.raltedor.utils.b_2.v);
        // d_() and b() both rerun this same request with the current pageHelper.a() value.
        addSubscription(com.raltedor.retrofit2.a.b_2.a
                .a(service.getMyExams(memberId, pageHelper.a(), 10))
                .a(new ApiErrorHandler<BaseEntity<PageEntity<MyExamEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return ExamListFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<MyExamEntity>> entity) {
                        // Both levels are checked, so a body without data leaves the list
                        // untouched.
                        if (entity != null && entity.getData() != null) {
                            ExamListFragment.this.a(entity.getData().getData());
                        }
                    }
                }).a());
    }

    @Override
    public void d_() {
        loadExams();
    }

    @Override
    public void b() {
        loadExams();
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
        // The adapter is kept in examAdapter so setupClickListener can attach the item listener.
        examAdapter = new PassExamAdapter(R.layout.adapter_exam_item, null);
        return examAdapter;
    }
}
