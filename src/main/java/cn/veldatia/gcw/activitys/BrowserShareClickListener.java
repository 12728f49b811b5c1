package cn.veldatia.gcw.activitys;

import android.view.View;

/**
 * The share button: opens the share picker for the page.
 */
class BrowserShareClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserShareClickListener(final BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Every tap goes straight to the activity's share; there is no check here for a loaded page.
     */
    @Override
    public void onClick(View v) {
        activity.share();
    }
}
