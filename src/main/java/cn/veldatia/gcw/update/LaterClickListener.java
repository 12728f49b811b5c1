/*
 * Puts the update off: it flags any running download as cancelled and saves the current time in
 * seconds as the last check, which UpdateHelper.autoUpdate compares with Config.CACHE_DURATION
 * before showing a non-forced prompt again. Then it closes the screen.
 */
package cn.veldatia.gcw.update;

import android.view.View;

class LaterClickListener implements View.OnClickListener {
    final UpdateScreen screen;

    LaterClickListener(UpdateScreen screen) {
        this.screen = screen;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // 取消后台下载任务
        if (screen.downloadTask != null) {
            screen.downloadTask.cancelled = true;
        }
        // 记录查询更新时间
        int now = (int) (System.currentTimeMillis() / 1000);
        UpdatePreferences.getInstance().saveCheckupTime(now);
        // 关闭页面
        screen.finish();

    }

}
