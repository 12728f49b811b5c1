package cn.veldatia.gcw.activitys;

import android.view.View;

/**
 * Despite its name, this calls share() and does not go back.
 */
class BrowserBackClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserBackClickListener(final BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share();
    }
}
