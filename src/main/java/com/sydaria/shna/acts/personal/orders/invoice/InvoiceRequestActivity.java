/*
 * Shows the invoice request screen, whose layout comes from ContentView. onCreate sets the toolbar
 * title after super.onCreate, and the OnClick annotation binds the invoice_submit view's clicks to
 * onSubmitClick.
 */
package com.sydaria.shna.acts.personal.orders.invoice;

import android.os.Bundle;
import android.view.View;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseActivity;

@ContentView(R.layout.activity_invoice_request)
public class InvoiceRequestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent("发票申请");
    }

    @OnClick(R.id.invoice_submit)
    private void onSubmitClick(View v) {
        // TODO: 发票申请
    }
}
