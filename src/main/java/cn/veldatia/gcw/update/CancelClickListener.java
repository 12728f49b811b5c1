/*
 * Cancel action for ForceUpdateScreen: it flags any running download task to stop, records the
 * current time in epoch seconds as the checkup time, then calls finishAll.
 */
package cn.veldatia.gcw.update;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ForceUpdateScreen screen;

    CancelClickListener(ForceUpdateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (null != screen.downloadTask) {
            screen.downloadTask.cancelled = true;
        }

        UpdatePreferences.getInstance().saveCheckupTime((int) (System.currentTimeMillis() / 1000));

        this.screen.finishAll();

    }
}
