/*
 * Lists the user's exams page by page. Tapping an exam opens PrepareExamActivity for it.
 * createAdapter() builds the PassExamAdapter and keeps it in a field. onActivityCreated then
 * creates the API service, attaches the click listener to that adapter and loads the first page.
 * Refresh and load-more call getMyExams again with the stored token, the adapter's current page
 * and a page size of 10. Each successful reply's inner list is handed to onDataLoaded.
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
import com.sydaria.shna.adapter.PassExamAdapter;
import com.sydaria.shna.acts.home.exam.PrepareExamActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.MyExamEntity;
import com.sydaria.shna.models.PageEntity;

@ContentView(R.layout.fragment_exam_completed)
public class ExamListFragment extends BaseRecyclerFragment {

    /**
     * Same object that createAdapter() returns, kept as PassExamAdapter so that setupClickListener
     * can register on it.
     */
    private PassExamAdapter examAdapter;
    /**
     * Created in onActivityCreated before the first loadExams. Every request goes through it.
     */
    private ApiService service;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        service = retrofitHelper.create(ApiService.class);
        // examAdapter is assigned only in createAdapter(), so it must already have run, or this call throws a
        // NullPointerException.
        setupClickListener();
        loadExams();
    }

    private void setupClickListener() {
        examAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<MyExamEntity>() {
            @Override
            public void onItemClick(View itemView, MyExamEntity entity, int position) {
                // The exam id is sent as a string extra under "examId". For example, an id of 42
                // arrives as "42".
                com.raltedor.utils.jump.JumpUtils.from(ExamListFragment.this.getActivity()).to(PrepareExamActivity.class)
                        .putExtra("examId", String.valueOf(entity.getId())).start();
            }
        });
    }

    private void loadExams() {
        // The token is read again on every load, not stored in a field.
        final String token = com.raltedor.utils.prefs.SharedPrefs.getString(getActivity(), com.raltedor.utils.Constants.TOKEN);
        // onRefresh() and onLoadMore() both rerun this same request with the current adapter.getPage() value.
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder
                .of(service.getMyExams(token, adapter.getPage(), 10))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<MyExamEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return ExamListFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<MyExamEntity>> entity) {
                        // A null reply or a null data wrapper means onDataLoaded is not called. A
                        // null inner list is still passed on.
                        if (entity != null && entity.getData() != null) {
                            ExamListFragment.this.onDataLoaded(entity.getData().getData());
                        }
                    }
                }).execute());
    }

    @Override
    public void onRefresh() {
        loadExams();
    }

    @Override
    public void onLoadMore() {
        loadExams();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Turns on load-more for the base class. Each load-more calls loadExams again.
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // Setting the field here is what setupClickListener relies on. ExamRecordFragment uses the
        // same adapter_exam_item row layout.
        examAdapter = new PassExamAdapter(R.layout.adapter_exam_item, null);
        return examAdapter;
    }
}
