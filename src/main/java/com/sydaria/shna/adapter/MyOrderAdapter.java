/*
 * Binds a purchased-course order to a row. It shows the course name, a fixed validity label, the
 * amount due and the amount paid, the status text, the creation date-time and the order id, and
 * loads the course image from the fixed server prefix.
 */
package com.sydaria.shna.adapter;

import com.raltedor.adapter.recycler.CommonAdapter;
import com.raltedor.adapter.recycler.ViewHolder;
import com.raltedor.image.ImageLoader;
import com.raltedor.utils.date.DateUtils;
import com.sydaria.shna.R;
import com.sydaria.shna.models.MyOrderEntity;

import java.util.List;

public class MyOrderAdapter extends CommonAdapter<MyOrderEntity> {
    public MyOrderAdapter(int layoutResId, List<MyOrderEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, MyOrderEntity data, int position) {
        holder.setText(R.id.order_name, data.getCourseName());
        // Every order shows the same permanent-validity label; nothing on the entity changes it.
        holder.setText(R.id.order_life, "永久有效");
        // Both amounts get a yuan sign, so an order due 99 and paid 80 shows ¥99 and ¥80 side by
        // side.
        holder.setText(R.id.order_price, "¥"+data.getAmountDue());
        holder.setText(R.id.order_pay, "¥"+data.getAmountPay());
        holder.setText(R.id.order_state, data.getStatusDesc());
        holder.setText(R.id.order_date, DateUtils.formatDateTime(data.getCreateTime()));
        holder.setText(R.id.order_no, data.getId());

        ImageLoader.getInstance().load("http://edu.example/nurseLearning-mobile/" + data.getCourseImage()).into(holder.getView(R.id.order_icon))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .show();
    }

    @Override
    protected boolean isItemClickable(ViewHolder viewHolder) {
        return super.isItemClickable(null);
    }
}
