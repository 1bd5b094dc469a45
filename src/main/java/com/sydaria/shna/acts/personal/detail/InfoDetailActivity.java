/*
 * Opens the info detail layout as a swipe screen and sets its toolbar title from the info_title
 * string.
 */
package com.sydaria.shna.acts.personal.detail;

import android.os.Bundle;

import com.raltedor.ioc.core.annotation.ContentView;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseSwipeActivity;

/**
 * Sets only the toolbar title. The onRefresh() override does nothing.
 */
@ContentView(R.layout.activity_info_detail)
public class InfoDetailActivity extends BaseSwipeActivity {

    @Override
    public void onRefresh() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // toolbar comes from the base class and is only used after super.onCreate has returned.
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.info_title);
    }
}
