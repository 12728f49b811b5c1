/*
 * Handles the confirm button of the dialog built in showCancelDialog. It has the DownloadManager
 * remove the row's task, then dismisses the dialog, so the dialog stays open if removeTask throws.
 */
package cn.veldatia.gcw.view.adapter;

import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.view.widgets.SimpleDialog;

class TaskConfirmListener implements SimpleDialog.DialogClickListener {
    final DownloadTaskAdapter that;
    final DownloadTask task;

    TaskConfirmListener(DownloadTaskAdapter that, DownloadTask task) {
        this.that = that;
        this.task = task;
    }

    @Override
    public void onButtonClick(SimpleDialog dialog) {
        DownloadManager.getInstance(that.context).removeTask(task);
        dialog.dismiss();
    }
}
