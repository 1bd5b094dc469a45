package com.raltedor.list;

/**
 * The callback of a pull-to-refresh screen.
 */
public interface SwipeContract {
    interface Listener {
        void onRefresh();
    }
}
