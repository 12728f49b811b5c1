/*
 * Default left-button listener that finishes the subpage on tap; it is bound when
 * getRightClickListener returns null.
 */
package cn.veldatia.gcw.activitys;

import android.view.View;

class SubpageBackClickListener implements View.OnClickListener {
    final SubpageActivity subpage;

    SubpageBackClickListener(final SubpageActivity subpage) {
        this.subpage = subpage;
    }

    @Override
    public void onClick(View v) {
        subpage.finish();
    }
}
