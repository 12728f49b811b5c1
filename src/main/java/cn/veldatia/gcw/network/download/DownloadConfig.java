/*
 * Decides whether downloads may run on the current network. A connection must exist, and it must
 * be Wi-Fi unless mobile data has been allowed. The download scheduler asks through canContinue
 * and shouldRetry.
 */
package cn.veldatia.gcw.network.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.download.RetryPolicy;

/**
 * 网络设置：已连接，且在 Wi-Fi 下或允许使用移动网络时才可下载（播放）。
 * 下载任务在开始和重试前都会询问。
 */
public class DownloadConfig implements RetryPolicy {

    private final Context context;
    /**
     * Volatile, because it is set from the settings screen but read by whichever thread asks the
     * policy.
     */
    private volatile boolean mobileNetworkAllowed;

    public DownloadConfig(Context context) {
        // Keeping the application context means the policy does not hold on to the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    public void setMobileNetworkAllowed(boolean allowed) {
        mobileNetworkAllowed = allowed;
    }

    public boolean isNetworkAllowed() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and so false. On mobile data with the flag off, the result
        // is also false.
        return info != null && info.isConnected()
                && (mobileNetworkAllowed || info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public boolean canContinue() {
        // Both questions run the same check, so a switch from Wi-Fi to mobile data stops a running
        // task and blocks its retries.
        return isNetworkAllowed();
    }

    @Override
    public boolean shouldRetry() {
        return isNetworkAllowed();
    }
}
