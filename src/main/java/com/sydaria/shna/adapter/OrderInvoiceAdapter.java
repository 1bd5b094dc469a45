/*
 * Binds an order to a row for invoicing. The row shows the same fields as the order list plus an
 * invoice status and an action button, both chosen from isInvoiced. The button opens the invoice
 * detail screen or the invoice request screen, and the code does the same isInvoiced check when it
 * binds the row and again on each click.
 */
package com.sydaria.shna.adapter;

import android.view.View;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.raltedor.utils.date.DateUtils;
import com.raltedor.utils.jump.JumpUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.orders.invoice.InvoiceDetailActivity;
import com.sydaria.shna.acts.personal.orders.invoice.InvoiceRequestActivity;
import com.sydaria.shna.models.MyOrderEntity;

import java.util.List;

public class OrderInvoiceAdapter extends CommonAdapter<MyOrderEntity> {
    public OrderInvoiceAdapter(int layoutResId, List<MyOrderEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, MyOrderEntity data, int position) {
        holder.setText(R.id.order_name, data.getCourseName());
        holder.setText(R.id.order_life, "永久有效");
        holder.setText(R.id.order_price, "¥"+data.getAmountDue());
        holder.setText(R.id.order_pay, "¥"+data.getAmountPay());

        holder.setText(R.id.order_date, DateUtils.formatDateTime(data.getCreateTime()));
        holder.setText(R.id.order_no, data.getId());

        // Status text and button caption are chosen together: invoiced orders read 已开票 with a 开票详情
        // button, the rest read 未开票 with 申请发票.
        if (data.isInvoiced()) {
            holder.setText(R.id.order_invoice, "已开票");
            holder.setText(R.id.order_request, "开票详情");
        } else {
            holder.setText(R.id.order_invoice, "未开票");
            holder.setText(R.id.order_request, "申请发票");
        }


        ImageLoader.getInstance().load("http://edu.example/nurseLearning-mobile/" + data.getCourseImage()).into(holder.getView(R.id.order_icon))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .show();

        //跳转
        holder.setOnClickListener(R.id.order_request, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The destination is decided at click time from the same flag that set the
                // caption: the detail screen for invoiced orders, the request screen otherwise.
                if (data.isInvoiced()) {
                    JumpUtils.from(holder.getItemView().getContext())
                            .to(InvoiceDetailActivity.class)
                            .start();
                } else {
                    JumpUtils.from(holder.getItemView().getContext())
                            .to(InvoiceRequestActivity.class)
                            .start();
                }
            }
        });

    }

    @Override
    protected boolean isItemClickable(ViewHolder viewHolder) {
        return super.isItemClickable(null);
    }
}
