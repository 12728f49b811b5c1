package cn.veldatia.gcw.activitys;

import android.view.View;

/**
 * The left button: resets a shown result to the input state, otherwise leaves the screen.
 */
class SearchClickListener implements View.OnClickListener {
    final SearchVideoActivity activity;

    SearchClickListener(final SearchVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With a result shown, the first press only clears it; a second press leaves the screen.
        if (activity.searchMode) {
            activity.exitSearchMode();
        } else {
            activity.finish();
        }
    }
}
