package com.raltedor.list;

import android.support.v4.widget.SwipeRefreshLayout;

import com.raltedor.list.contract.SwipeRefresh;

/**
 * Routes the pull gesture of a screen's refresh view to its listener.
 */
public class SwipeRefreshHelper {

    /**
     * Does nothing when the screen has no refresh view. The contract has no "done" call, so the
     * spinner stops once the listener has started its refresh.
     */
    public static void attach(SwipeRefresh view, final SwipeContract.Listener listener) {
        final SwipeRefreshLayout layout = view.getSwipeRefreshLayout();
        if (layout == null) {
            return;
        }
        layout.setColorSchemeResources(view.getSwipeColors());
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
                layout.setRefreshing(false);
            }
        });
    }
}
