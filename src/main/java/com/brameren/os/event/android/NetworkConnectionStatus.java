/*
 * Tracks the type of the device's active network connection on Android and passes each change to
 * native code through networkConnectionTypeChanged. A Receiver is registered during construction
 * and listens for connectivity and Wi-Fi state broadcasts. Each broadcast, like a direct call to
 * refreshStatusNow, classifies the active network with getCurrentType and hands the result to
 * updateNetworkConnectionTypeIfChanged. That method compares the result with the cached
 * networkConnectionType_ and reports only real transitions. disposing unregisters the receiver,
 * after which broadcasts no longer reach this object.
 */
package com.brameren.os.event.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.environment.android.AndroidContext;
import com.brameren.network.NetworkConnectionType;

final class NetworkConnectionStatus extends JavaObject {

    private static final String TAG = NetworkConnectionStatus.class.getSimpleName();
    /**
     * Last reported type, read and written only under this object's monitor. It starts as UNKNOWN,
     * so a first classification of UNKNOWN is not reported.
     */
    private NetworkConnectionType networkConnectionType_ = NetworkConnectionType.UNKNOWN;
    private final Receiver receiver_;

    public NetworkConnectionStatus(long handle) {
        super(handle);

        // The Receiver registers itself inside its own constructor, so broadcast-driven updates
        // can begin as soon as this line runs.
        receiver_ = new Receiver(AndroidContext.getContext());
    }

    @Override
    protected void disposing() {
        // One unregisterReceiver call removes this receiver for both of the filters added in
        // register.
        AndroidContext.getContext().unregisterReceiver(receiver_);
    }

    public final void refreshStatusNow() {
        NetworkConnectionType networkConnectionType = getCurrentType(AndroidContext.getContext());
        updateNetworkConnectionTypeIfChanged(networkConnectionType);
    }

    /**
     * Maps the active NetworkInfo to a NetworkConnectionType. A missing or disconnected network
     * gives NOT_CONNECTED, Wi-Fi or Bluetooth gives WIFI, WiMAX gives CELLULAR_4G and Ethernet
     * gives WIRED. A mobile network is refined by the telephony radio type, so a mobile network on
     * NETWORK_TYPE_HSPA yields CELLULAR_3G.
     */
    private final NetworkConnectionType getCurrentType(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connManager.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnected()) {
                return NetworkConnectionType.NOT_CONNECTED;
            }
            int type = netInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return NetworkConnectionType.WIFI;
                case ConnectivityManager.TYPE_WIMAX:
                    return NetworkConnectionType.CELLULAR_4G;
                case ConnectivityManager.TYPE_ETHERNET:
                    return NetworkConnectionType.WIRED;
                case ConnectivityManager.TYPE_MOBILE:
                    TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Without a telephony service the connection is still reported as cellular,
                    // only of unknown generation.
                    if (null == mgr)
                        return NetworkConnectionType.UNKNOWN_CELLULAR;

                    switch (mgr.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return NetworkConnectionType.CELLULAR_2G;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return NetworkConnectionType.CELLULAR_3G;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return NetworkConnectionType.CELLULAR_4G;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            return NetworkConnectionType.UNKNOWN_CELLULAR;
                    }
                // These listed types give the same result as any unlisted type through the shared
                // default branch.
                case ConnectivityManager.TYPE_DUMMY:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_VPN:
                default:
                    return NetworkConnectionType.UNKNOWN_CELLULAR;
            }
        }
        catch (SecurityException exception) {
            // Without ACCESS_NETWORK_STATE, getActiveNetworkInfo throws SecurityException. The
            // fallback UNKNOWN equals the initial cached value, so a permission missing from the
            // start never produces a change notification.
            Logger.warn(TAG, "Permission to access network state appears to be missing. Add \"android.permission.ACCESS_NETWORK_STATE\" to app manifest");
            return NetworkConnectionType.UNKNOWN;
        }
    }

    private final void onNetworkConnectivityChanged(Context context) {
        NetworkConnectionType networkConnectionType = getCurrentType(context);
        updateNetworkConnectionTypeIfChanged(networkConnectionType);
    }

    /**
     * The compare-and-set is done under the lock, so a broadcast and a concurrent refreshStatusNow
     * cannot both report the same transition. The native callback then runs outside the lock.
     */
    private final void updateNetworkConnectionTypeIfChanged(NetworkConnectionType networkConnectionType) {
        boolean changed = false;

        synchronized (this) {
            if (networkConnectionType != networkConnectionType_) {
                networkConnectionType_ = networkConnectionType;
                changed = true;
            }
        }

        if (changed) {
            networkConnectionTypeChanged(networkConnectionType);
        }
    }

    /**
     * Receives each new type once per transition, on the thread that detected it.
     */
    private final native void networkConnectionTypeChanged(NetworkConnectionType networkConnectionType);

    private final class Receiver extends BroadcastReceiver {
        public Receiver(final Context context) {
            register(context);
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Both actions are handled the same way. When one state change delivers both
            // broadcasts, the second one finds the type unchanged and is not reported.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) ||
                    intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                onNetworkConnectivityChanged(context);
            }
        }

        private final void register(final Context context)
        {
            // Two registrations with one filter each, so this receiver gets both actions.
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            context.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
    }

}
