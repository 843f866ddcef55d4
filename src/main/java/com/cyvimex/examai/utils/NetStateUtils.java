/*
 * Maps the active network to one of four int codes: NETWORK_NONE unless a connected active network
 * exists, otherwise Wi-Fi, mobile, or NETWORK_OTHER for any other type.
 */
package com.cyvimex.examai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateUtils {
    public static final int NETWORK_NONE = 0, NETWORK_WIFI = 1, NETWORK_MOBILE = 2, NETWORK_OTHER = 3;

    //0 没有网络，否则为网络类型
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Null info means no network is active; a network that exists but is not connected also
        // counts as none.
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return NETWORK_MOBILE;
        return NETWORK_OTHER;
    }
}
