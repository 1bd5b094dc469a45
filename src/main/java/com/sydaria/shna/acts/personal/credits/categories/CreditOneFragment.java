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
 * Lists the member's credit items of category "一类", ten per request. CreditTwoFragment sends the
 * same request with only the category argument changed.
 */
@ContentView(R.layout.fragment_credit_i)
public class CreditOneFragment extends BaseRecyclerFragment {

    private ApiService4 service;
    private CreditAdapter adapter12;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service has to exist before loadCredits runs below, because that method uses it.
        service = retrofitHelper.a(ApiService4.class);
        // adapter12 is assigned only in g(), so g() must already have run, or this call throws a
        // NullPointerException.
        setupClickListener();
        loadCredits();
    }

    private void setupClickListener() {
        adapter12.a(new b_2.a<CreditEntity>() {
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
                .a(service.getCredits(memberId, pageHelper.a(), 10, "一类"))
                .a(new ApiErrorHandler<BaseEntity<PageEntity<CreditEntity>>>() {
                    @Override
                    public Activity getActivity() {
                        return CreditOneFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<CreditEntity>> entity) {
                        // A null body leaves the list untouched.
                        if (entity != null) {
                            CreditOneFragment.this.a(entity.getData().getData());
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
        adapter12 = new CreditAdapter(R.layout.adapter_score_item, null);
        return adapter12;
    }
}
