/*
 * Abstract activity that adds pull-to-refresh. After BaseActivity's setup it hands itself to
 * SwipeRefreshHelper, both as the source of the refresh view and colours and as the listener.
 */
package com.sydaria.shna.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;

import com.raltedor.list.SwipeContract;
import com.raltedor.list.SwipeRefreshHelper;
import com.raltedor.list.contract.SwipeRefresh;
import com.sydaria.shna.R;

/**
 * 下拉刷新
 */
public abstract class BaseSwipeActivity extends BaseActivity implements SwipeRefresh, SwipeContract.Listener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached right after super.onCreate, so getSwipeRefreshLayout can find the view only if
        // the content view is already set.
        SwipeRefreshHelper.attach(this, this);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public int[] getSwipeColors() {
        return new int[]{R.color.green_dark, R.color.blue_dark, R.color.orange_dark};
    }

}
