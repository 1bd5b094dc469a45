/*
 * Abstract fragment that adds pull-to-refresh. Once the view exists it stores the refresh layout
 * and, if one was found, hands itself to SwipeRefreshHelper as both view source and listener.
 */
package com.sydaria.shna.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.raltedor.list.SwipeContract;
import com.raltedor.list.SwipeRefreshHelper;
import com.raltedor.list.contract.SwipeRefresh;
import com.sydaria.shna.R;

/**
 * 下拉刷新
 */
public abstract class BaseSwipeFragment extends BaseFragment implements SwipeRefresh, SwipeContract.Listener {
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The null check means that if the layout has no refresh view, the helper is never
        // attached and the fragment behaves like a plain BaseFragment.
        if (swipeRefreshLayout != null)
            SwipeRefreshHelper.attach(BaseSwipeFragment.this, this);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public int[] getSwipeColors() {
        return new int[]{R.color.green_dark, R.color.blue_dark, R.color.orange_dark};
    }

}
