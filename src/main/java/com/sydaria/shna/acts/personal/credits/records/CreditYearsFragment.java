package com.sydaria.shna.acts.personal.credits.records;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.raltedor.a.c.a_2;
import com.raltedor.a.c.c_2;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.b_2;
import com.sydaria.shna.R;
import com.sydaria.shna.api.ApiService4;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.YearEntity;

import java.util.List;

/**
 * Shows the member's credits per year in three columns. On the first page, a label row is put in
 * front of the data.
 */
@ContentView(R.layout.fragment_exam_completed)
public class CreditYearsFragment extends BaseRecyclerFragment {

    private ApiService4 service;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        service = retrofitHelper.a(ApiService4.class);
        loadYears();
    }

    private void loadYears() {
        final String memberId = com.raltedor.utils.m.a.a(getActivity(), b_2.v);
        addSubscription(com.raltedor.retrofit2.a.b_2.a
                .a(service.getYearCredits(memberId, pageHelper.a(), 10))
                .a(new ApiErrorHandler<BaseEntity<PageEntity<YearEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return CreditYearsFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<YearEntity>> entity) {
                        // Both levels are checked, so a body without data never reaches
                        // addHeaderRow.
                        if (entity != null && entity.getData() != null) {
                            List<YearEntity> list = entity.getData().getData();
                            addHeaderRow(list);
                        }
                    }
                }).a());
    }

    // On the first page a column header row is put in front of the data
    private void addHeaderRow(List<YearEntity> list) {
        // The label row is inserted into the response list itself, so that list must be mutable. A
        // null list gets no label row but is still passed on below.
        if (list != null && pageHelper.a() == 1) {
            YearEntity entity = new YearEntity();
            // The label row is an ordinary YearEntity, so the adapter binds it like any other row.
            // The leading spaces are part of the labels.
            entity.setDate("   年份");
            entity.setOneClass("   I类");
            entity.setTwoClass(" II类");
            list.add(0, entity);
        }
        a(list);
    }

    @Override
    public void d_() {
        loadYears();
    }

    @Override
    public void b() {
        loadYears();
    }

    @Override
    public boolean m() {
        return true;
    }

    @Override
    public com.raltedor.a.c.b_2 g() {
        return new a_2<YearEntity>(R.layout.adapter_statistics, null) {
            @Override
            protected boolean a(c_2 viewHolder) {
                return super.a((c_2) null);
            }

            @Override
            protected void a(c_2 holder, YearEntity entity, int position) {
                holder.a(R.id.credit_year, entity.getDate());
                holder.a(R.id.credit_i, entity.getOneClass());
                holder.a(R.id.credit_ii, entity.getTwoClass());
            }
        };
    }
}
