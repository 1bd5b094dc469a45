/*
 * Shows a static about screen: the layout comes from the ContentView annotation, and onCreate only
 * sets the toolbar title once the base class has run.
 */
package com.sydaria.shna.acts.personal.settings;

import android.os.Bundle;

import com.raltedor.ioc.core.annotation.ContentView;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseActivity;

/**
 * app关于
 */

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent(R.string.setting_about);
    }
}
