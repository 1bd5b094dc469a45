package com.sydaria.shna.acts.personal.credits.categories;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.raltedor.a.c.b_2;
import com.raltedor.ioc.core.annotation.ContentView;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.CreditAdapter;
import com.sydaria.shna.api.ApiService4;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.CreditEntity;
import com.sydaria.shna.models.PageEntity;

/**
 * Lists the member's credit items of category "二类", ten per request. It differs from
 * CreditOneFragment only in the category argument and the layout.
 */
@ContentView(R.layout.fragment_credit_ii)
public class CreditTwoFragment extends BaseRecyclerFragment {

    private ApiService4 service;
    private CreditAdapter adapter13;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service has to exist before loadCredits runs below, because that method uses it.
        service = retrofitHelper.a(ApiService4.class);
        // adapter13 is assigned only in g(), so g() must already have run, or this call throws a
        // NullPointerException.
        setupClickListener();
        loadCredits();
    }

    private void setupClickListener() {
        adapter13.a(new b_2.a<CreditEntity>() {
            @Override
            public void a(View itemView, CreditEntity entity, int position) {
                // Credit items have no click action
            }
        });
    }

    private void loadCredits() {
        final String memberId = com.raltedor.utils.m.a.a(getActivity(), com.raltedor.utils.b_2.v);
        // d_() and b() both rerun this same request with the current pageHelper.a() value.
        addSubscription(com.raltedor.retrofit2.a.b_2.a
                .a(service.getCredits(memberId,  pageHelper.a(), 10, "二类"))
                .a(new ApiErrorHandler<BaseEntity<PageEntity<CreditEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return CreditTwoFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<CreditEntity>> entity) {
                        // A null body leaves the list untouched.
                        if (entity != null) {
                            CreditTwoFragment.this.a(entity.getData().getData());
                        }
                    }
                }).a());
    }

    @Override
    public void d_() {
        loadCredits();
    }

    @Override
    public void b() {
        loadCredits();
    }

    @Override
    public boolean m() {
        return true;
    }

    @Override
    public b_2 g() {
        adapter13 = new CreditAdapter(R.layout.adapter_score_item, null);
        return adapter13;
    }
}
