/*
 * Handles the reply to a version check started by UpdateHelper.checkForUpdate. isSilent marks a
 * background check. When it is false, the callback closes the shared UpdateHelper.loadingDialog
 * and reports the outcome with toasts. A reported version no newer than the running one clears the
 * saved update info. A newer one is saved and then shown directly, or passed to autoUpdate, which
 * may pick the forced screen or wait out the check interval.
 */
package cn.veldatia.gcw.update;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.network.AbstractResponseHandler;

import com.android.volley.VolleyError;

final class UpdateCheckCallback extends AbstractResponseHandler {

    final boolean isSilent;

    final Context context;

    UpdateCheckCallback(boolean isSilent, Context context) {
        this.isSilent = isSilent;
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * @see
     * cn.veldatia.gcw.network.AbstractResponseHandler#onSuccess(java.lang
     * .Object)
     */
    @Override
    public void onSuccess(Object object) {
        handleResponse((Res) object);

    }

    public void handleResponse(Res response) {

        if (!isSilent && UpdateHelper.loadingDialog != null) {
            UpdateHelper.loadingDialog.dismiss();
            UpdateHelper.loadingDialog = null;
        }
        // An empty or missing version is treated as a failed check.
        if (!TextUtils.isEmpty(response.res.version)) {
            // compareVersion works on parsed A.B.C numbers, so 1.2.3 against a running 1.2.3 gives
            // 0 and counts as up to date.
            if (UpdateHelper.compareVersion(response.res.version,
                    UpdateHelper.appVersionName) <= 0) {
                // 如果查到是最新版本，擦除之前下载到的版本信息
                UpdatePreferences.getInstance().saveUpdateInfo(null);
                // 如果是页面发起，则提示用户没有更新
                if (!isSilent) {
                    Toast.makeText(context, R.string.settings_checkup_msg,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // 保存以前查询到的更新信息
                UpdatePreferences.getInstance().saveUpdateInfo(response.res);
                // 如果是页面调用，则显示有更新的页面
                if (!isSilent) {
                    UpdateHelper.showUpdateScreen(context, response.res);
                } else {
                    // 如果是后台自动检查，则选择合适的更新页面
                    UpdateHelper.autoUpdate(context, response.res);
                }
            }
        } else {
            // 如果是页面调用，显示查询出错
            if (!isSilent) {
                Toast.makeText(context, R.string.err_checkupdate,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * cn.veldatia.gcw.network.AbstractResponseHandler#onNetworkError(com
     * .android.volley.VolleyError)
     */
    @Override
    public void onNetworkError(VolleyError error) {
        // The error toast sits inside this check, so silent checks, and checks whose dialog is
        // already gone, fail without notice.
        if (!isSilent && UpdateHelper.loadingDialog != null) {
            UpdateHelper.loadingDialog.dismiss();
            UpdateHelper.loadingDialog = null;
            Toast.makeText(context, R.string.err_checkupdate, Toast.LENGTH_SHORT).show();
        }
    }

}
