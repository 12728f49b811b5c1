package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.view.widgets.SimpleDialog;

/**
 * Leaving with unfinished downloads: stops them, closes the dialog and the main screen.
 */
class ExitConfirmListener implements SimpleDialog.DialogClickListener {
    final MainActivity activity;
    final DownloadManager manager;

    ExitConfirmListener(final MainActivity activity, final DownloadManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void onButtonClick(SimpleDialog dialog) {
        // Downloads are told to stop while the activity still exists; finishing the screen comes
        // last.
        manager.stopAll();
        dialog.dismiss();
        activity.finish();
    }
}
