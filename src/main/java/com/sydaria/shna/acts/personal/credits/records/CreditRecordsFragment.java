/*
 * Shows the user's credit requests as a paged list. Each row has a certificate number, a formatted
 * request date and a view button. onActivityCreated creates the API service and loads the first
 * page. Refresh and load-more call getMyCreditRequests again with the stored token, the adapter's
 * current page and a page size of 10. The adapter is an anonymous CommonAdapter whose convert
 * binds each RequestRecord to an adapter_request_record row. Tapping a row's view button starts
 * CreditImageActivity with the record's file source as the "imageUrl" extra.
 */
package com.sydaria.shna.acts.personal.credits.records;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.Constants;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.credits.CreditImageActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.RequestRecord;

@ContentView(R.layout.fragment_exam_completed)
public class CreditRecordsFragment extends BaseRecyclerFragment {

    /**
     * Created in onActivityCreated before the first loadRecords, which calls it on every request.
     */
    private ApiService service;
    private CommonAdapter<RequestRecord> recordAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        service = retrofitHelper.create(ApiService.class);
        loadRecords();
    }

    private void loadRecords() {
        // The token is read fresh on each load, so refreshes pick up the token stored at that
        // moment.
        final String token = com.raltedor.utils.prefs.SharedPrefs.getString(getActivity(), Constants.TOKEN);
        // onRefresh() and onLoadMore() both rerun this same request with the current adapter.getPage() value.
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder
                .of(service.getMyCreditRequests(token, adapter.getPage(), 10))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<RequestRecord>>>() {
                    @Override
                    public Activity getActivity() {
                        return CreditRecordsFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(final BaseEntity<PageEntity<RequestRecord>> entity) {
                        // A null reply is ignored and onDataLoaded is not called.
                        if (entity != null) {
                            CreditRecordsFragment.this.onDataLoaded(entity.getData().getData());
                        }
                    }
                }).execute());
    }

    @Override
    public void onRefresh() {
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        loadRecords();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Turns on load-more for the base class. Each load-more calls loadRecords again.
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public com.raltedor.adapter.recycler.RecyclerAdapter createAdapter() {
        // The adapter is not kept in a field. The base class's adapter reference is the one
        // loadRecords reads the page from.
        return new CommonAdapter<RequestRecord>(R.layout.adapter_request_record, null) {
            @Override
            protected boolean isItemClickable(ViewHolder viewHolder) {
                return super.isItemClickable(null);
            }

            @Override
            protected void convert(ViewHolder holder, final RequestRecord record, int position) {

                // The certificate number goes straight into the credit_no view, with no
                // formatting.
                holder.setText(R.id.credit_no, record.getCertificateNumber());
                // The raw request date is run through DateUtils.formatDateTime before it is shown.
                holder.setText(R.id.credit_date, com.raltedor.utils.date.DateUtils.formatDateTime(record.getRequestDate()));

                // Only the credit_look view inside the row gets a click listener, not the whole
                // item. record is final so this listener can capture the record bound at that
                // moment.
                holder.setOnClickListener(R.id.credit_look, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getActivity() is called when the button is clicked, not when the row is
                        // bound.
                        com.raltedor.utils.jump.JumpUtils.from(CreditRecordsFragment.this.getActivity()).to(CreditImageActivity.class)
                                .putExtra("imageUrl", record.getFileSrc()).start();
                    }
                });
            }
        };
    }
}
