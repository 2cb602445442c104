package com.brameren.network;

/**
 * Kind of network the device is connected through.
 */
public enum NetworkConnectionType {
    UNKNOWN,
    NOT_CONNECTED,
    WIFI,
    WIRED,
    CELLULAR_2G,
    CELLULAR_3G,
    CELLULAR_4G,
    UNKNOWN_CELLULAR
}
