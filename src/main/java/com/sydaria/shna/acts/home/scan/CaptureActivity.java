/*
 * Shows a screen titled "搜索筛选" with a drawer on the right that swiping cannot open. It opens when
 * the toolbar's right text, "筛选", is tapped. A drawer toggle is attached as the layout's listener;
 * its open and close overrides only call through to the superclass.
 */
package com.sydaria.shna.acts.home.scan;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.sydaria.shna.R;
import com.sydaria.shna.base.BaseActivity;

@ContentView(R.layout.zzz_act)
public class CaptureActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitleContent("搜索筛选");
        toolbar.setRightText("筛选");

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Locking the drawer closed stops swipe gestures from opening it. openDrawer in the click
        // handler still opens it from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The null argument is the toolbar. The two string ids are the open and close descriptions
        // the toggle uses for accessibility.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout,
                null, R.string.app_name, R.string.login_title) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // syncState matches the toggle's indicator to the drawer's current state.
        // setDrawerListener then routes open and close events to the toggle.
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @OnClick(R.id.tv_right)
    private void onDrawerButtonClick(View v) {
        // The check skips openDrawer when the right drawer is already open.
        if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }
}
