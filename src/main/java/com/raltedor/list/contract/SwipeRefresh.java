package com.raltedor.list.contract;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A screen with a pull-to-refresh view.
 */
public interface SwipeRefresh {
    /**
     * The refresh view, or null when the screen has none.
     */
    SwipeRefreshLayout getSwipeRefreshLayout();

    /**
     * Colour resource ids for the refresh spinner.
     */
    int[] getSwipeColors();
}
