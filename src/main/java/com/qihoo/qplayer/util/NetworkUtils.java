/*
 * Delegates the network availability check unchanged to cn.veldatia.gcw.util.NetworkUtils.
 */
package com.qihoo.qplayer.util;

import android.content.Context;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return cn.veldatia.gcw.util.NetworkUtils.isNetworkAvailable(context);
    }
}
