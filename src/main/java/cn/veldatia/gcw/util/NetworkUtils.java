/*
 * Hands the connectivity check to UpdateHelper, so both callers get the same answer.
 */
package cn.veldatia.gcw.util;

import android.content.Context;

import cn.veldatia.gcw.update.UpdateHelper;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return UpdateHelper.isNetworkAvailable(context);
    }
}
