/*
 * Cancels the pending version-check request when the progress dialog reports a cancel; the boolean
 * it is passed is ignored.
 */
package cn.veldatia.gcw.update;

import cn.veldatia.gcw.network.ApiRequest;

final class UpdateCancelListener implements UpdateProgressDialog.CancelListener {
    final ApiRequest request;

    UpdateCancelListener(ApiRequest request) {
        this.request = request;
    }

    /*
     * (non-Javadoc)
     * @see
     * cn.veldatia.gcw.update.UpdateProgressDialog.CancelListener#onCancel
     * (boolean)
     */
    @Override
    public void onCancel(boolean cancel) {

        // 取消获取版本信息
        request.cancel();
    }
}
