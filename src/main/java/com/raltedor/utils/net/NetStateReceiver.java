/*
 * Registers a receiver for connectivity change broadcasts and turns each broadcast into a
 * callback. NetworkUtils supplies the current network type for each one.
 */
package com.raltedor.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 监听网络变化并通知回调：有网络时 onNetChanged，断网时 onNetLost
 */
public class NetStateReceiver extends BroadcastReceiver {
    private final NetCallback callback;

    private NetStateReceiver(NetCallback callback) {
        this.callback = callback;
    }

    public static void register(Context context, NetCallback callback) {
        // The receiver is registered on the application context, so it is not tied to the screen
        // that called register. Each call adds another receiver.
        context.getApplicationContext().registerReceiver(new NetStateReceiver(callback),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's extras are not read, and the network state is looked up fresh on every
        // broadcast.
        NetType type = NetworkUtils.getNetType(context);
        if (type == NetType.NONE) {
            callback.onNetLost();
        } else {
            callback.onNetChanged(type);
        }
    }
}
