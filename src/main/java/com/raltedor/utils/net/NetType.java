/*
 * The network kinds that NetworkUtils reports, where NONE means no connected network.
 */
package com.raltedor.utils.net;

/**
 * 网络类型
 */
public enum NetType {
    WIFI, MOBILE, NONE
}
