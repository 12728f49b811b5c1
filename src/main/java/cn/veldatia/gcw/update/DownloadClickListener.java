/*
 * Starts a download from ForceUpdateScreen after a storage check. With enough space it switches
 * the buttons to their downloading state, replaces any earlier task with a fresh DownloadTask,
 * makes the screen the DownloadNotifier listener and runs the task on the url; otherwise it shows
 * a toast.
 */
package cn.veldatia.gcw.update;

import android.view.View;
import android.widget.Toast;

import cn.veldatia.gcw.R;

class DownloadClickListener implements View.OnClickListener {

    final ForceUpdateScreen screen;
    final String url;

    DownloadClickListener(ForceUpdateScreen screen, String url) {
        this.screen = screen;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        int[] space = UpdateHelper.getSdCardSizeMb();

        // A null size array counts as an unavailable SD card; otherwise the second entry must be
        // at least 5, so a value of 4 shows the insufficient-space toast.
        if (space != null) {

            if (space[1] >= 5) {
                screen.okButton.setText(R.string.force_update_download);
                screen.okButton.setOnClickListener(screen.okListener);
                screen.cancelButton.setText(R.string.cancel);

                screen.progressBar.setVisibility(View.VISIBLE);

                if (null != screen.downloadTask) {
                    if (!screen.downloadTask.isCancelled()) {
                        screen.downloadTask.cancel(true);
                    }
                }
                screen.downloadTask = null;


                screen.downloadTask = screen.new DownloadTask(screen.getApplicationContext());
                // The listener is set before execute so progress and completion reach this screen;
                // the listener is static, so this replaces whatever screen registered before.
                DownloadNotifier.getInstance(screen.getApplicationContext()).setListener(screen);

                screen.downloadTask.execute(url);

            } else {

                Toast.makeText(screen, R.string.update_insufficient_space,
                        Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(screen, R.string.update_sdcard_unavailable,
                    Toast.LENGTH_SHORT).show();

        }

    }

}
