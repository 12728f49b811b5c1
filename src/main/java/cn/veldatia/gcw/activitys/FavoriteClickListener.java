/*
 * Forwards each tap to FavoriteListActivity.toggleEditMode; the listener keeps no state of its
 * own.
 */
package cn.veldatia.gcw.activitys;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {
    final FavoriteListActivity activity;

    FavoriteClickListener(final FavoriteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleEditMode();
    }
}
