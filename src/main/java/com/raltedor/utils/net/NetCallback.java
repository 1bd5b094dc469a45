/*
 * No-op base callback for network events; subclasses override only the events they need.
 */
package com.raltedor.utils.net;

public class NetCallback {
    public void onNetChanged(NetType netType) {
    }

    public void onNetLost() {
    }
}
