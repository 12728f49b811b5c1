/*
 * Starts the package download from the update screen, but only when external storage is mounted
 * and has at least 5 MB free. Otherwise it shows a toast saying storage is unavailable or too
 * full. When the download starts, the first button is rewired to hide the window, and any earlier
 * unfinished DownloadTask is cancelled and replaced. The screen is registered with
 * DownloadNotifier before the new task runs with the stored URL.
 */
package cn.veldatia.gcw.update;

import android.view.View;
import android.widget.Toast;

import cn.veldatia.gcw.R;

class StartDownloadClickListener implements View.OnClickListener {
    final String apkUrl;

    final UpdateScreen screen;

    StartDownloadClickListener(UpdateScreen screen, String url) {
        this.screen = screen;
        this.apkUrl = url;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // 显示下载进度条

        // 检查空间是否够用
        int[] values = UpdateHelper.getSdCardSizeMb();
        if (values != null) {
            // values[1] is the free space in MB from getSdCardSizeMb, so 4 MB free falls through
            // to the insufficient-space toast.
            if (values[1] >= 5) {
                screen.okButton.setText(R.string.update_hide_window);
                screen.okButton.setOnClickListener(screen.hideClickListener);
                screen.cancelButton.setText(R.string.cancel);
                screen.progressBar.setVisibility(View.VISIBLE);
                // 取消之前未完成的下载任务
                if (screen.downloadTask != null
                        && !screen.downloadTask.isCancelled()) {
                    screen.downloadTask.cancel(true);
                }
                screen.downloadTask = null;
                screen.downloadTask = screen.new DownloadTask(screen
                        .getApplicationContext());
                // 设置更新状体接收器
                DownloadNotifier notifier = DownloadNotifier
                        .getInstance(screen.getApplicationContext());
                // The screen is registered before execute, so it is already the listener when the
                // task starts.
                notifier.setListener(screen);
                // 开始下载
                screen.downloadTask.execute(apkUrl);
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
