/*
 * Shows the invoice detail screen: the layout comes from the ContentView annotation, and onCreate
 * sets only the toolbar title, after super.onCreate.
 */
package com.sydaria.shna.acts.personal.orders.invoice;

import android.os.Bundle;

import com.raltedor.ioc.core.annotation.ContentView;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseActivity;

@ContentView(R.layout.activity_invoice_detail)
public class InvoiceDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent("发票详情");
    }
}
