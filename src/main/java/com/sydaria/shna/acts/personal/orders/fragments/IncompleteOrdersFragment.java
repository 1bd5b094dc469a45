/*
 * Shows the user's orders still awaiting payment, lets each row be paid or canceled, and reloads
 * the list after either action succeeds. Unlike the canceled and completed lists, nothing is
 * loaded in onActivityCreated. onResume sends the request, so the list is fetched again each time
 * the fragment comes back to the front, for example after returning from the confirm screen. The
 * row binder in createAdapter wires each row's pay and cancel buttons to payOrder and cancelOrder,
 * which use the token cached at setup, while loadPendingOrders reads its own from shared
 * preferences on each call.
 */
package com.sydaria.shna.acts.personal.orders.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.utils.Constants;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.pay.OrderConfirmActivity;
import com.sydaria.shna.api.ApiService;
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

    private ApiService api;
    /**
     * Assigned only in createAdapter; initItemListener needs it set before it runs.
     */
    private CommonAdapter<MyOrderEntity> adapter;
    /**
     * Cached once in onActivityCreated and used by cancelOrder and payOrder, so a token saved
     * later is not seen by those two.
     */
    private String userToken;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // api must exist before onResume triggers the first load; Android runs onActivityCreated
        // before onResume, so this order holds.
        api = retrofitHelper.create(ApiService.class);
        userToken = com.raltedor.utils.prefs.SharedPrefs.getString(getActivity(), Constants.TOKEN);

        initItemListener();
    }

    private void initItemListener() {
        adapter.setOnItemClickListener(new com.raltedor.adapter.recycler.RecyclerAdapter.OnItemClickListener<MyOrderEntity>() {

            @Override
            public void onItemClick(View view, MyOrderEntity model, int position) {
                // The position is ignored. The tapped order's id is handed on to the confirm
                // screen.
                com.raltedor.utils.jump.JumpUtils.from(IncompleteOrdersFragment.this.getActivity()).to(OrderConfirmActivity.class).putExtra("orderId", model.getId()).start();
            }

        });
    }

    private void loadPendingOrders() {
        String userToken = com.raltedor.utils.prefs.SharedPrefs.getString(getActivity(), Constants.TOKEN);
        // Asks for page super.adapter.getPage() of 10 orders with status pending_payment; refresh,
        // load-more, resume and both success paths below all go through here.
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(api.getMyOrders(userToken, super.adapter.getPage(), 10, "pending_payment"))
                .setCallback(new ApiErrorHandler<BaseEntity<PageEntity<MyOrderEntity>>>() {

                    @Override
                    public Activity getActivity() {
                        return IncompleteOrdersFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseEntity<PageEntity<MyOrderEntity>> result) {
                        // A null body leaves the list untouched.
                        if (result != null) {
                            // The outer data is the page object, whose data is the order list
                            // handed to the base class.
                            IncompleteOrdersFragment.this.onDataLoaded(result.getData().getData());
                        }
                    }

                })
                .execute());
    }

    private void cancelOrder(String orderNumber) {
        // The fragment itself is passed as the request's loading view.
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(api.cancelOrder(userToken, orderNumber))
                .setLoadingView(this)
                .setCallback(new ApiErrorHandler<BaseString>() {

                    @Override
                    public Activity getActivity() {
                        return IncompleteOrdersFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseString result) {
                        if (result != null) {
                            // Toasts the server's message text, then reloads the pending list so
                            // it matches the server after the cancel.
                            com.raltedor.utils.log.ToastUtils.showText(getActivity(), result.getData());
                            loadPendingOrders();
                        }
                    }

                })
                .execute());
    }

    private void payOrder(String money, final String orderNumber) {
        // The fragment is passed as the loading view, as in cancelOrder.
        addSubscription(com.raltedor.retrofit2.http.HttpRequest.Builder.of(api.getOrderPay(userToken, orderNumber))
                .setLoadingView(this)
                .setCallback(new ApiErrorHandler<BaseEntity<PayEntity>>() {

                    @Override
                    public Activity getActivity() {
                        return IncompleteOrdersFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseEntity<PayEntity> result) {
                        if (result != null) {
                            // A status of pay shows a dialog saying payment is not supported yet
                            // and leaves the list alone. Any other status, null included since
                            // equals is called on the literal, counts as success: a toast asks the
                            // user to refresh the completed orders and the pending list is
                            // reloaded.
                            if ("pay".equals(result.getData().getStatus())) {
                                new MaterialDialog.Builder(getActivity())
                                        .content("暂不支持支付功能！")
                                        .positiveText("确定")
                                        .contentGravity(GravityEnum.CENTER)
                                        .contentColorRes(android.R.color.black)
                                        .positiveColorRes(R.color.red)
                                        .show();
                            } else {
                                com.raltedor.utils.log.ToastUtils.showText(getActivity(), "支付成功，请刷新已完成订单");
                                loadPendingOrders();
                            }
                        }
                    }

                })
                .execute());
    }

    @Override
    public void onRefresh() {
        loadPendingOrders();
    }

    @Override
    public void onLoadMore() {
        loadPendingOrders();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public com.raltedor.adapter.recycler.RecyclerAdapter createAdapter() {
        // Anonymous CommonAdapter, so the row binder can call the fragment's payOrder and
        // cancelOrder directly.
        adapter = new CommonAdapter<MyOrderEntity>(R.layout.adapter_myorder_incomplete, null) {

            @Override
            protected boolean isItemClickable(ViewHolder holder) {
                return super.isItemClickable(null);
            }

            @Override
            protected void convert(ViewHolder holder, final MyOrderEntity model, int position) {

                // Fills one row: a fixed permanent-validity label, due and paid amounts prefixed
                // with ¥, the creation time formatted by DateUtils, and the order id as the order
                // number.
                holder.setText(R.id.order_name, model.getCourseName());
                holder.setText(R.id.order_life, "永久有效");
                holder.setText(R.id.order_price, "¥" + model.getAmountDue());
                holder.setText(R.id.order_pay, "¥" + model.getAmountPay());
                holder.setText(R.id.order_state, model.getStatusDesc());
                holder.setText(R.id.order_date, com.raltedor.utils.date.DateUtils.formatDateTime(model.getCreateTime()));
                holder.setText(R.id.order_no, model.getId());
                // The course image shows the nopic drawable while it loads and also when loading
                // fails.
                com.raltedor.image.ImageLoader.getInstance()
                        .load("http://files.example/mobile/" + model.getCourseImage())
                        .into(holder.getView(R.id.order_icon))
                        .placeholder(R.drawable.nopic)
                        .error(R.drawable.nopic)
                        .show();

                // Listeners are set again on every bind and capture this row's final model, so a
                // recycled holder always acts on the order it currently shows.
                holder.setOnClickListener(R.id.order_request, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payOrder(model.getAmountPay().toString(), model.getId());
                    }
                });

                // Canceling asks for confirmation first; no request is sent until the user
                // confirms.
                holder.setOnClickListener(R.id.order_cancle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(IncompleteOrdersFragment.this.getActivity())
                                .content("确定取消此订单吗？")
                                .positiveText("确定")
                                .negativeText("取消")
                                .contentGravity(GravityEnum.START)
                                .contentColorRes(android.R.color.black)
                                .positiveColorRes(R.color.red)
                                .negativeColorRes(R.color.black)
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // onAny fires for any button, so only the positive choice
                                        // cancels the order; the negative button triggers nothing
                                        // here.
                                        if (which == DialogAction.POSITIVE) {
                                            cancelOrder(model.getId());
                                        }
                                    }
                                })
                                .show();
                    }
                });
            }
        };
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the only place the first load starts, and it runs again on every resume, after
        // onActivityCreated has set api.
        loadPendingOrders();
    }
}
