package com.sydaria.shna.acts.personal.credits.records;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.a.c.a_2;
import com.raltedor.a.c.c_2;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.b_2;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.credits.CreditImageActivity;
import com.sydaria.shna.api.ApiService4;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.RequestRecord;

/**
 * Lists the member's credit request records, ten per request. Each row has a button that opens the
 * record's file in CreditImageActivity.
 */
@ContentView(R.layout.fragment_exam_completed)
public class CreditRecordsFragment extends BaseRecyclerFragment {

    private ApiService4 service;
    private a_2<RequestRecord> recordAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service has to exist before loadRecords runs below, because that method uses it.
        service = retrofitHelper.a(ApiService4.class);
        loadRecords();
    }

    private void loadRecords() {
        final String memberId = com.raltedor.utils.m.a.a(getActivity(), b_2.v);
        // d_() and b() both rerun this same request with the current pageHelper.a() value.
        addSubscription(com.raltedor.retrofit2.a.b_2.a
                .a(service.getRequestRecords(memberId, pageHelper.a(), 10))
                .a(new ApiErrorHandler<BaseEntity<PageEntity<RequestRecord>>>() {
                    @Override
                    public Activity getActivity() {
                        return CreditRecordsFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<RequestRecord>> entity) {
                        // A null body leaves the list untouched.
                        if (entity != null) {
                            CreditRecordsFragment.this.a(entity.getData().getData());
                        }
                    }
                }).a());
    }

    @Override
    public void d_() {
        loadRecords();
    }

    @Override
    public void b() {
        loadRecords();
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
    public com.raltedor.a.c.b_2 g() {
        // The adapter is built inline here and is never stored, so recordAdapter stays null.
        return new a_2<RequestRecord>(R.layout.adapter_request_record, null) {
            @Override
            protected boolean a(c_2 viewHolder) {
                return super.a((c_2) null);
            }

            @Override
            protected void a(c_2 holder, final RequestRecord record, int position) {

                holder.a(R.id.credit_no, record.getCertificateNumber());
                holder.a(R.id.credit_date, com.raltedor.utils.e.a.a(record.getRequestDate()));

                // The listener captures this row's record, so each button opens its own file. The
                // file source is passed under the key "imageUrl", and CreditImageActivity must
                // read that same key.
                holder.a(R.id.credit_look, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.raltedor.utils.k.a.a((Object) CreditRecordsFragment.this.getActivity()).a(CreditImageActivity.class)
                                .a("imageUrl", record.getFileSrc()).a();
                    }
                });
            }
        };
    }
}
