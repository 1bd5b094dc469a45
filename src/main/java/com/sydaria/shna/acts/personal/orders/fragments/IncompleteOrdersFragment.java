package com.sydaria.shna.acts.personal.orders.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.a.c.a_2;
import com.raltedor.a.c.c_2;
import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.b_2;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.pay.OrderConfirmActivity;
import com.sydaria.shna.api.ApiService4;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.MyOrderEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.PayEntity;

/**
 * 未完成
 */
@ContentView(R.layout.fragment_orders_incomplete)
public class IncompleteOrdersFragment extends BaseRecyclerFragment {

    private ApiService4 api;
    /**
     * Assigned only in createAdapter, which must run before onActivityCreated wires the click
     * listener.
     */
    private a_2<MyOrderEntity> adapter;
    /**
     * Read once at creation for cancel and pay requests. loadPendingOrders reads its own copy each
     * time instead.
     */
    private String userToken;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        api = retrofitHelper.a(ApiService4.class);
        userToken = com.raltedor.utils.m.a.a(getActivity(), b_2.v);

        // There is no initial load here. onResume does it, so the list also reloads whenever the
        // fragment comes back into view.
        initItemListener();
    }

    private void initItemListener() {
        adapter.a(new com.raltedor.a.c.b_2.a<MyOrderEntity>() {

            @Override
            public void a(View view, MyOrderEntity model, int position) {
                // The tapped model and position are ignored. Only the confirm activity class is
                // handed on.
                com.raltedor.utils.k.a.a((Object) IncompleteOrdersFragment.this.getActivity()).a(OrderConfirmActivity.class).a();
            }

        });
    }

    private void loadPendingOrders() {
        String userToken = com.raltedor.utils.m.a.a(getActivity(), b_2.v);
        // "pending_payment" selects the unpaid orders shown in this tab.
        addSubscription(com.raltedor.retrofit2.a.b_2.a.a(api.getOrderList(userToken, pager.a(), 10, "pending_payment"))
                .a(new ApiErrorHandler<BaseEntity<PageEntity<MyOrderEntity>>>() {

                    @Override
                    public Activity getActivity() {
                        return IncompleteOrdersFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<MyOrderEntity>> result) {
                        if (result != null) {
                            IncompleteOrdersFragment.this.setListData(result.getData().getData());
                        }
                    }

                })
                .a());
    }

    /**
     * Cancels one order by id. On success it shows the server's message and reloads, so the
     * canceled order drops out of this list.
     */
    private void cancelOrder(String orderNumber) {
        addSubscription(com.raltedor.retrofit2.a.b_2.a.a(api.requestCancel(userToken, orderNumber))
                .a(this)
                .a(new ApiErrorHandler<BaseString>() {

                    @Override
                    public Activity getActivity() {
                        return IncompleteOrdersFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseString result) {
                        if (result != null) {
                            com.raltedor.utils.o.b.a(getActivity(), result.getData());
                            loadPendingOrders();
                        }
                    }

                })
                .a());
    }

    /**
     * A "pay" status only shows a notice that payment is not supported, and the list is left
     * alone. Any other status is reported as a successful payment, and the list is reloaded so the
     * order leaves this tab.
     */
    private void payOrder(String money, final String orderNumber) {
        addSubscription(com.raltedor.retrofit2.a.b_2.a.a(api.requestPay(userToken, orderNumber))
                .a(this)
                .a(new ApiErrorHandler<BaseEntity<PayEntity>>() {

                    @Override
                    public Activity getActivity() {
                        return IncompleteOrdersFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseEntity<PayEntity> result) {
                        if (result != null) {
                            if ("pay".equals(result.getData().getStatus())) {
                                new MaterialDialog.a(getActivity())
                                        .b("暂不支持支付功能！")
                                        .c("确定")
                                        .b(GravityEnum.CENTER)
                                        .l(android.R.color.black)
                                        .x(R.color.red)
                                        .i();
                            } else {
                                com.raltedor.utils.o.b.a(getActivity(), "支付成功，请刷新已完成订单");
                                loadPendingOrders();
                            }
                        }
                    }

                })
                .a());
    }

    @Override
    public void onRefresh() {
        loadPendingOrders();
    }

    @Override
    public void onRetry() {
        loadPendingOrders();
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public com.raltedor.a.c.b_2 createAdapter() {
        // Each row binds its own order fields and pay and cancel buttons. The listeners capture
        // this row's model.
        adapter = new a_2<MyOrderEntity>(R.layout.adapter_myorder_incomplete, null) {

            @Override
            protected boolean a(c_2 holder) {
                return super.a((c_2)null);
            }

            @Override
            protected void a(c_2 holder, final MyOrderEntity model, int position) {

                holder.a(R.id.order_name, model.getCourseName());
                // Validity is the same fixed text for every order and is not read from the model.
                holder.a(R.id.order_life, "永久有效");
                // Amounts are shown as returned, prefixed with the yuan sign, with no number
                // formatting.
                holder.a(R.id.order_price, "¥" + model.getAmountDue());
                holder.a(R.id.order_pay, "¥" + model.getAmountPay());
                holder.a(R.id.order_state, model.getStatusDesc());
                holder.a(R.id.order_date, com.raltedor.utils.e.a.a(model.getCreateTime()));
                holder.a(R.id.order_no, model.getId());
                // The course image path is appended to a fixed base URL.
                com.raltedor.image.b_2.a()
                        .a("http://files.example/mobile/" + model.getCourseImage())
                        .a(holder.a(R.id.order_icon))
                        .b(R.drawable.nopic)
                        .c(R.drawable.nopic)
                        .a();

                holder.a(R.id.order_request, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order id is used as the order number for the pay request.
                        payOrder(model.getAmountPay().toString(), model.getId());
                    }
                });

                holder.a(R.id.order_cancle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling always goes through a confirmation dialog first.
                        new MaterialDialog.a(IncompleteOrdersFragment.this.getActivity())
                                .b("确定取消此订单吗？")
                                .c("确定")
                                .e("取消")
                                .b(GravityEnum.START)
                                .l(android.R.color.black)
                                .x(R.color.red)
                                .B(R.color.black)
                                .d(new MaterialDialog.h() {
                                    @Override
                                    public void a(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Only the positive button cancels. The negative button or
                                        // dismissing the dialog leaves the order unchanged.
                                        if (which == DialogAction.POSITIVE) {
                                            cancelOrder(model.getId());
                                        }
                                    }
                                })
                                .i();
                    }
                });
            }
        };
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which covers the first load as well as returning from another
        // screen.
        loadPendingOrders();
    }
}
